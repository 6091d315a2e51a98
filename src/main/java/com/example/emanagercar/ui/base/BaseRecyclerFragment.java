/*
 * Shows one server list in a RecyclerView built in code. The adapter passed to the constructor is
 * kept for the fragment's life and gets the fragment as its click listener, so subclasses handle
 * row taps in onItemClick. Once the view exists, initView runs and then autoRefresh. autoRefresh
 * posts to pathUrl with the subclass's parameters. On a code-200 answer it replaces the adapter's
 * rows with what getDatas parses from the raw body.
 */
package com.example.emanagercar.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhtrip.base.BaseRvAdapter;
import com.example.zhtrip.netUtls.NetUtilsKt;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 列表页基类：请求 pathUrl()，用 getDatas() 解析后填入 adapter
 */
public abstract class BaseRecyclerFragment<T> extends Fragment implements BaseRvAdapter.OnItemClickListener {
    private final BaseRvAdapter<T> adapter;
    protected final Gson gson = new Gson();

    public BaseRecyclerFragment(BaseRvAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setOnItemClickListener(this);
    }

    public BaseRvAdapter<T> getAdapter() {
        return adapter;
    }

    public abstract String pathUrl();

    public abstract HashMap<String, Object> mapObject();

    public abstract HashMap<String, String> mapString();

    public abstract List<T> getDatas(String t);

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        autoRefresh();
    }

    /**
     * mapString wins, and mapObject is asked only when mapString returns null. No progress dialog
     * is shown, and a failed call leaves the current rows untouched.
     */
    public void autoRefresh() {
        Map<String, ?> map = mapString();
        if (map == null) map = mapObject();
        NetUtilsKt.callNet(getActivity(), false, pathUrl(), map, body -> {
            adapter.getData().clear();
            adapter.getData().addAll(getDatas(body));
            adapter.notifyDataSetChanged();
            // The Kotlin callback is typed to return Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }
}
