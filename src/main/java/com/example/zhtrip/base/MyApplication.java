/*
 * Holds process-wide driver state and one push connection to the server. Location fixes arrive
 * through the AMapKit listener into static fields, and initUpPoint sends the latest fix back over
 * the socket every five seconds. A daemon thread reads newline-separated JSON pushes: it either
 * opens the order screen for a new order or hands status changes to every registered
 * OrderStatueView. onCreate sets the instance and speech manager, starts location and opens the
 * connection. onTerminate stops the loop, the timer and the socket.
 */
package com.example.zhtrip.base;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.example.zhtrip.R;
import com.example.zhtrip.base.gaode.AMapKit;
import com.example.zhtrip.bean.OrderSimpleData;
import com.example.zhtrip.utils.Cache.CacheKey;
import com.example.zhtrip.ui.main.GetOrderFragment;
import com.example.zhtrip.ui.to_city.GetCityFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用：推送socket、定位、当前订单、语音播报、订单状态监听
 */
public class MyApplication extends Application {
    /**
     * Callbacks arrive on the socket thread, not the main thread, so implementations that touch
     * views must post to the UI themselves.
     */
    public interface OrderStatueView {
        void orderInfo(OrderSimpleData data);
    }

    private static MyApplication instance;
    /**
     * Starts as a fix built from a new "gps" Location, so readers and the timer get an object
     * before the first callback replaces it.
     */
    public static AMapLocation location = new AMapLocation(new Location("gps"));
    public static AMapLocation aMapLocation;
    public static String currentOrderId = "";
    public static String currentOrderType = "";
    public static TTsManager tTsManager;
    /**
     * Copy-on-write because the socket thread iterates over the list while the UI thread adds and
     * removes views.
     */
    private static final List<OrderStatueView> orderViews = new CopyOnWriteArrayList<>();

    /**
     * Written by the reader thread and read by the timer and onTerminate. After a loss it still
     * points at the closed socket until the next connect.
     */
    private volatile Socket socket;
    private volatile boolean closed;
    private Timer upTimer;

    public static MyApplication getInstance() {
        return instance;
    }

    public static AMapLocation getLocation() {
        return location;
    }

    public static AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    public static void setAMapLocation(AMapLocation aMapLocation) {
        MyApplication.aMapLocation = aMapLocation;
        location = aMapLocation;
    }

    public static void setCurrentOrderId(String currentOrderId) {
        MyApplication.currentOrderId = currentOrderId;
    }

    public static void setCurrentOrderType(String currentOrderType) {
        MyApplication.currentOrderType = currentOrderType;
    }

    public static TTsManager getTTsManager() {
        return tTsManager;
    }

    public static void addOrderView(OrderStatueView view) {
        orderViews.add(view);
    }

    public static void removeOrderView(OrderStatueView view) {
        orderViews.remove(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tTsManager = new TTsManager(this);
        CacheKey.getUserInfo();
        // The method reference serves as the AMapLocationListener, so every fix updates both
        // location fields.
        AMapKit.INSTANCE.initLocation(this, MyApplication::setAMapLocation);
        connect(getString(R.string.socket_host), getResources().getInteger(R.integer.socket_port));
    }

    @Override
    public void onTerminate() {
        // Set before closing so the reconnect loop exits instead of retrying.
        closed = true;
        if (upTimer != null) upTimer.cancel();
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
        super.onTerminate();
    }

    /**
     * Keeps one line-based JSON connection to the push server, reconnecting after a loss.
     */
    private void connect(String host, int port) {
        Thread thread = new Thread(() -> {
            while (!closed) {
                // try-with-resources closes each socket when its read loop ends. A line that fails
                // to parse throws out of onPush, which drops this connection and leads to a
                // reconnect.
                try (Socket s = new Socket(host, port)) {
                    socket = s;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) onPush(line);
                } catch (Exception ignored) {
                }
                try {
                    // Waits 3 s after any loss or failed connect before the next attempt, and an
                    // interrupt ends the thread.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so this thread never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void onPush(String line) {
        JsonObject json = JsonParser.parseString(line).getAsJsonObject();
        JsonObject data = json.getAsJsonObject("data");
        // Methods other than orderPush and orderStatus are ignored.
        switch (json.get("method").getAsString()) {
            case "orderPush":
                String orderType = data.get("orderType").getAsString();
                // An orderType of "3" picks GetCityFragment and any other value picks
                // GetOrderFragment. Every field read here must be present, or the get call throws.
                Intent intent = new Intent(this, "3".equals(orderType) ? GetCityFragment.class : GetOrderFragment.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("orderId", data.get("orderId").getAsString())
                        .putExtra("orderType", orderType)
                        .putExtra("time", data.get("time").getAsInt())
                        .putExtra("type", data.get("type").getAsInt())
                        .putExtra("carpooling", data.get("carpooling").getAsInt());
                // Started on the main looper. FLAG_ACTIVITY_NEW_TASK is needed because the start
                // comes from the application context.
                new Handler(Looper.getMainLooper()).post(() -> startActivity(intent));
                break;
            case "orderStatus":
                OrderSimpleData status = new Gson().fromJson(data, OrderSimpleData.class);
                for (OrderStatueView view : orderViews) view.orderInfo(status);
                break;
        }
    }

    /**
     * Sends the driver's fix over the socket every five seconds; later calls keep the one timer.
     */
    public synchronized void initUpPoint() {
        if (upTimer != null) return;
        upTimer = new Timer(true);
        upTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JsonObject data = new JsonObject();
                data.addProperty("lat", location.getLatitude());
                data.addProperty("lon", location.getLongitude());
                JsonObject json = new JsonObject();
                json.addProperty("method", "location");
                json.add("data", data);
                try {
                    OutputStream out = socket.getOutputStream();
                    // One JSON object per line, the same framing the reader uses. A write without
                    // a live connection throws, and that fix is dropped.
                    out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        }, 0, 5000);
    }
}
