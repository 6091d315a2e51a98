// Stand-in backend server for the driver app (the real one cannot be had): in-memory state and business rules.
package stubserver;

import com.google.gson.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

final class Backend {
  static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");
  static final String[] KINDS = {"", "车辆维护", "油费", "过路费", "停车费", "保险费"};
  static final Map<String, Integer> CLAIMS = Map.of("addMaintainExpense", 1, "addRefuelExpense", 2,
      "addTollExpense", 3, "addParkingExpense", 4, "addTInsuranceExpense", 5);
  static final double REASSIGN_FEE = 5.0, CANCEL_FEE = 10.0;

  record Fee(String name, double money) {}
  record Mode(int id, String name) {}
  static final List<Mode> MODES = List.of(new Mode(1, "专车"), new Mode(2, "出租车"), new Mode(3, "跨城"), new Mode(6, "包车"));

  static final class Refused extends RuntimeException {
    Refused(String m) { super(m); }
  }

  /** One order; field names match the app's beans where they overlap. */
  static final class Order {
    public int id, orderType, state = 1, reservation = 1, peopleNumber = 1, carpooling, payManner, lookJurisdiction, sort;
    public boolean assigned;
    public String nickName, phone, startAddress, endAddress, travelTime, travelTime_, waitTime, remark,
        emergencyCall = "110", numberLimit = "0", cancelUser, cancelReason, cancelRemark, seatNumber;
    public double startLat, startLon, endLat, endLon, tipMoney, orderMoney, cancelPayMoney;
    public List<Fee> moneyDetail = new ArrayList<>();
    transient long waitAt, serviceAt;
  }

  static final class Driver {
    public int id = 1, carId = 1;
    public String name = "张师傅", phone = "13912345678", licensePlate = "京A·12345";
    public double laveBusinessMoney = 100.0, businessMoney = 500.0, lat = 30.6586, lon = 104.0647;
    public boolean onDuty;
    public List<Integer> modes = new ArrayList<>();
  }

  final Driver driver = new Driver();
  final TreeMap<Integer, Order> orders = new TreeMap<>();
  final List<List<Integer>> trips = new ArrayList<>(List.of(new ArrayList<>())); // intercity/carpool orders of each trip, in sort order; the last is the current one
  final List<JsonObject> incomes = new ArrayList<>(), records = new ArrayList<>(), penalties = new ArrayList<>(),
      claims = new ArrayList<>(), messages = new ArrayList<>(), agencies = new ArrayList<>();
  final List<byte[]> images = new ArrayList<>();
  int nextOrder = 1, nextClaim = 1;

  Backend() {
    Order o = newOrder(1, "天府广场", 30.6574, 104.0659, "成都东站", 30.6296, 104.1413, null, 1);
    o.nickName = "李女士"; o.phone = "13800000001"; o.remark = "带一个行李箱"; assign(o);
    o = newOrder(2, "宽窄巷子", 30.6697, 104.0537, "春熙路", 30.6560, 104.0800, "2024-12-15 18:30:00", 1);
    o.nickName = "王先生"; o.phone = "13800000002"; o.assigned = true; o.state = 8; o.payManner = 1;
    o.moneyDetail = List.of(new Fee("行程费", 28.5)); o.orderMoney = 28.5;
    incomes.add(row("orderId", 2, "orderType", 2, "money", 28.5, "insertTime", "2024-12-15 19:05:00"));
    records.add(row("money", 28.5, "type", 1, "insertTime", "2024-12-15 19:05:00"));
    o = newOrder(1, "成都双流国际机场", 30.5785, 103.9471, "环球中心", 30.5700, 104.0630, "2024-12-10 09:00:00", 2);
    o.nickName = "赵先生"; o.phone = "13800000003"; o.assigned = true; o.state = 10;
    o.cancelUser = "乘客"; o.cancelReason = "行程有变";
    Object[][] a = {
        {1, "武侯汽车维修中心", "武侯区武侯祠大街88号", 30.6453, 104.0478}, {1, "建设路快修站", "成华区建设路12号", 30.6710, 104.1020},
        {1, "高新区汽修厂", "高新区天府大道中段500号", 30.5720, 104.0650},
        {2, "中石化人民南路加油站", "武侯区人民南路四段", 30.6330, 104.0660}, {2, "中石油二环路加油站", "金牛区二环路北一段", 30.6850, 104.0800},
        {2, "中石化天府三街加油站", "高新区天府三街", 30.5460, 104.0640},
        {3, "天府广场地下停车场", "青羊区天府广场", 30.6574, 104.0659}, {3, "春熙路停车场", "锦江区春熙路南段", 30.6560, 104.0800},
        {4, "人保财险成都分公司", "锦江区红星路三段", 30.6600, 104.0700}, {4, "平安保险成都分公司", "武侯区人民南路四段", 30.6200, 104.0680}};
    for (Object[] r : a) agencies.add(row("id", agencies.size() + 1, "type", r[0], "name", r[1], "address", r[2],
        "lat", r[3], "lon", r[4], "lonLat", r[4] + "," + r[3], "departmentId", 1, "headName", "刘经理", "headPhone", "", "insertTime", "2024-01-01 09:00:00", "state", 1));
  }

  static JsonObject row(Object... kv) {
    JsonObject j = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], G.toJsonTree(kv[i + 1]));
    return j;
  }

  static String now() { return LocalDateTime.now().format(TS); }
  static double r2(double v) { return Math.round(v * 100) / 100.0; }
  static JsonObject answer(int code, String msg) { return row("code", code, "msg", msg); }

  static double haversine(double lat1, double lon1, double lat2, double lon2) {
    double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
  }

  // ---- params ----
  static String s(Map<String, String> p, String k) {
    String v = p.get(k);
    return v == null || v.trim().isEmpty() ? null : v.trim();
  }
  static double d(Map<String, String> p, String k, double def) {
    String v = s(p, k);
    return v == null ? def : Double.parseDouble(v);
  }
  static int i(Map<String, String> p, String k, int def) { return (int) d(p, k, def); }

  Order ord(Map<String, String> p) {
    Order o = orders.get(i(p, "orderId", -1));
    if (o == null) throw new Refused("订单不存在");
    return o;
  }
  Order mine(Map<String, String> p) {
    Order o = ord(p);
    if (!o.assigned) throw new Refused("该订单未指派给您");
    return o;
  }
  static boolean cancelled(Order o) { return o.state == 10 || o.state == 12; }
  static boolean city(Order o) { return o.orderType == 3 || o.carpooling == 1; }

  void loc(Map<String, String> p) {
    if (s(p, "lat") != null && s(p, "lon") != null) { driver.lat = d(p, "lat", 0); driver.lon = d(p, "lon", 0); }
  }

  Order newOrder(int type, String sa, double slat, double slon, String ea, double elat, double elon, String time, int reservation) {
    Order o = new Order();
    o.id = nextOrder++; o.orderType = type; o.reservation = reservation;
    o.startAddress = sa; o.startLat = slat; o.startLon = slon; o.endAddress = ea; o.endLat = elat; o.endLon = elon;
    LocalDateTime t = time == null ? LocalDateTime.now().withNano(0) : LocalDateTime.parse(time, TS);
    o.travelTime = t.format(TS); o.travelTime_ = t.format(SHORT);
    orders.put(o.id, o);
    return o;
  }

  void assign(Order o) {
    o.assigned = true; o.state = 2;
    if (city(o)) {
      List<Integer> trip = trip();
      // A trip whose passengers are all delivered is over: the next order starts a new one.
      if (!trip.isEmpty() && tripOrders(trip).stream().allMatch(x -> x.state >= 6)) trips.add(trip = new ArrayList<>());
      trip.add(o.id);
      o.sort = trip.size();
      o.seatNumber = "A" + tripOrders(trip).size();
    }
  }

  List<Integer> trip() { return trips.get(trips.size() - 1); }

  List<Integer> tripOf(Order o) {
    return trips.stream().filter(t -> t.contains(o.id)).findFirst().orElseThrow(() -> new Refused("该订单不在行程中"));
  }

  List<Order> tripOrders(List<Integer> t) {
    List<Order> l = new ArrayList<>();
    for (int id : t) {
      Order o = orders.get(id);
      if (o != null && o.assigned && city(o) && !cancelled(o) && o.state != 11) l.add(o);
    }
    return l;
  }

  /** The order as OrderPubBean.DataBean (plus every stored field). */
  JsonObject full(Order o) {
    JsonObject j = G.toJsonTree(o).getAsJsonObject();
    j.addProperty("orderId", o.id);
    j.addProperty("orderState", o.state);
    j.addProperty("reassign", o.state >= 2 && o.state <= 5 ? 1 : 0);
    j.addProperty("payMoney", o.orderMoney);
    j.addProperty("name", name(o.orderType));
    long n = orders.values().stream().filter(x -> x != o && Objects.equals(x.phone, o.phone) && x.state >= 8 && x.state <= 9).count();
    j.addProperty("historyNum", n);
    return j;
  }

  static String name(int type) {
    for (Mode m : MODES) if (m.id == type) return m.name;
    return "";
  }

  /** The order as OrderListBean.DataBean. */
  JsonObject item(Order o) {
    JsonObject j = full(o);
    j.addProperty("type", o.orderType);
    j.addProperty("time", o.travelTime_);
    j.addProperty("user", o.nickName);
    j.addProperty("cargoNumber", "");
    j.addProperty("redMoney", o.tipMoney);
    return j;
  }

  List<JsonObject> list(Predicate<Order> f) {
    List<JsonObject> l = new ArrayList<>();
    for (Order o : orders.descendingMap().values()) if (o.assigned && f.test(o)) l.add(item(o));
    return l;
  }

  static List<JsonObject> newest(List<JsonObject> l, Predicate<JsonObject> f) {
    List<JsonObject> r = new ArrayList<>();
    for (int k = l.size() - 1; k >= 0; k--) if (f.test(l.get(k))) r.add(l.get(k).deepCopy());
    return r;
  }

  void fare(Order o) {
    List<Fee> f = new ArrayList<>();
    f.add(new Fee("起步价", 10));
    f.add(new Fee("里程费", r2(haversine(o.startLat, o.startLon, o.endLat, o.endLon) / 1000 * 2.5)));
    if (o.waitAt > 0) {
      long min = ((o.serviceAt > 0 ? o.serviceAt : System.currentTimeMillis()) - o.waitAt) / 60000;
      if (min > 5) f.add(new Fee("等待费", r2((min - 5) * 0.5)));
    }
    setFees(o, f);
  }

  void setFees(Order o, List<Fee> f) {
    if (o.tipMoney > 0) f.add(new Fee("小费", o.tipMoney));
    o.moneyDetail = f;
    o.orderMoney = r2(f.stream().mapToDouble(Fee::money).sum());
  }

  void paid(Order o) {
    o.state = 8;
    String t = now();
    incomes.add(row("orderId", o.id, "orderType", o.orderType, "money", o.orderMoney, "insertTime", t));
    records.add(row("money", o.orderMoney, "type", 1, "insertTime", t));
    driver.laveBusinessMoney = r2(driver.laveBusinessMoney + o.orderMoney);
    driver.businessMoney = r2(driver.businessMoney + o.orderMoney);
  }

  static JsonObject status(Order o) { return row("orderId", o.id, "orderType", o.orderType, "status", o.state); }

  /** Runs one app endpoint (/api/name) or admin operation (/admin/name); returns the full answer. */
  synchronized JsonObject call(String name, Map<String, String> p, boolean admin) {
    try {
      Object data = admin ? admin(name, p) : api(name, p);
      if (data instanceof JsonObject j && j.has("code")) return j;
      JsonObject r = answer(200, "");
      r.add("data", G.toJsonTree(data));
      return r;
    } catch (Refused e) {
      return answer(500, e.getMessage());
    } catch (RuntimeException e) {
      return answer(500, "参数错误");
    }
  }

  Object api(String name, Map<String, String> p) {
    Integer kind = CLAIMS.get(name);
    if (kind != null) return claim(kind, p);
    switch (name) {
      case "queryInfo": return driver;
      case "queryMyBusiness": return MODES;
      case "work": {
        List<Integer> m = new ArrayList<>();
        for (String v : Objects.toString(s(p, "type"), "").split(",")) {
          if (v.isBlank()) continue;
          int id = (int) Double.parseDouble(v.trim());
          if (name(id).isEmpty()) throw new Refused("服务模式不存在");
          if (!m.contains(id)) m.add(id);
        }
        if (m.isEmpty()) throw new Refused("请选择服务模式");
        driver.modes = m; driver.onDuty = true;
        return driver;
      }
      case "queryPushOrder": {
        Order o = ord(p);
        loc(p);
        JsonObject j = full(o);
        if (o.orderType == 3) {
          j.addProperty("people", o.peopleNumber);
          j.addProperty("type", "跨城");
          return List.of(j);
        }
        j.addProperty("type", o.reservation == 2 ? "预约单" : "实时单");
        return j;
      }
      case "grabOrder": {
        Order o = ord(p);
        if (o.assigned || o.state != 1) throw new Refused("订单已被抢");
        assign(o);
        return full(o);
      }
      case "queryOrderInfo": return full(ord(p));
      case "orderStateSocket": {
        JsonObject j = status(ord(p));
        JsonObject r = answer(200, "");
        j.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
      }
      case "queryOrderList": return list(o -> o.state >= 2 && o.state <= 7 || o.state == 11);
      case "queryMyAllOrder": {
        int st = i(p, "state", 1);
        return list(o -> st == 1 || st == 2 && o.state >= 2 && o.state <= 7 || st == 3 && cancelled(o)
            || st == 5 && o.lookJurisdiction > 0);
      }
      case "applicationView": {
        Order o = mine(p);
        if (o.lookJurisdiction == 0) throw new Refused("该订单无需申请查看");
        if (o.lookJurisdiction == 2) throw new Refused("已申请，审核中");
        if (o.lookJurisdiction == 1) o.lookJurisdiction = 2;
        return null;
      }
      case "process": {
        Order o = mine(p);
        if (cancelled(o)) throw new Refused("订单已取消");
        if (o.state == 11) throw new Refused("订单改派中");
        int st = i(p, "state", -1);
        if (st < 2 || st > 6) throw new Refused("订单状态无效");
        if (st < o.state) throw new Refused("订单状态已变更");
        loc(p);
        o.state = st;
        if (st == 4 && o.waitAt == 0) { o.waitAt = System.currentTimeMillis(); o.waitTime = now(); }
        if (st == 5 && o.serviceAt == 0) o.serviceAt = System.currentTimeMillis();
        if (st == 6 && (o.orderType == 1 || o.orderType == 6)) fare(o);
        return full(o);
      }
      case "confirmFees": {
        Order o = mine(p);
        if (cancelled(o)) throw new Refused("订单已取消");
        if (o.state == 8 || o.state == 9) throw new Refused("订单已支付");
        if (o.state < 5 || o.state > 7) throw new Refused("行程未结束，无法确认费用");
        int type = i(p, "type", 0);
        if (type == 0) {
          if (o.moneyDetail.isEmpty()) fare(o);
        } else if (s(p, "travelFee") == null) {
          if (type == 1) throw new Refused("请填写全部费用");
        } else {
          List<Fee> f = new ArrayList<>();
          f.add(new Fee("行程费", d(p, "travelFee", 0)));
          double c = d(p, "crossingFee", 0), k = d(p, "parkingFee", 0);
          if (c > 0) f.add(new Fee("过路费", c));
          if (k > 0) f.add(new Fee("停车费", k));
          setFees(o, f);
        }
        o.payManner = type == 2 ? 2 : 1;
        o.state = type == 2 ? 8 : 7;             // offline: the passenger paid the driver in cash, nothing is booked
        return full(o);
      }
      case "queryReassignMoney": {
        Order o = mine(p);
        return row("amount", o.state == 2 ? null : String.valueOf(REASSIGN_FEE));
      }
      case "reassign": {
        Order o = mine(p);
        if (s(p, "reason") == null) throw new Refused("请输入改派原因");
        if (cancelled(o)) throw new Refused("订单已取消");
        if (o.state == 11) throw new Refused("订单改派中");
        if (o.state >= 6) throw new Refused("订单已送达，无法改派");
        int prev = o.state;
        o.state = 11; o.lookJurisdiction = 1;
        if (prev > 2) {
          penalties.add(row("orderId", o.id, "money", REASSIGN_FEE, "reason", "改派费", "insertTime", now()));
          driver.laveBusinessMoney = r2(driver.laveBusinessMoney - REASSIGN_FEE);
        }
        return null;
      }
      case "queryCrossCityOrder": {
        List<JsonObject> l = new ArrayList<>();
        for (Order o : tripOrders(tripOf(ord(p)))) l.add(full(o));
        return l;
      }
      case "setOrderCrossCitySort": {
        Order o = mine(p);
        List<Integer> t = tripOf(o);
        List<Order> l = tripOrders(t);
        if (!l.remove(o)) throw new Refused("该订单不在行程中");
        int at = 0;
        for (int k = 0; k < l.size(); k++) if (l.get(k).state < 6) { at = k; break; }
        l.add(at, o);
        t.clear();
        for (Order x : l) { t.add(x.id); x.sort = t.size(); }
        return null;
      }
      case "getServiceAgencies": {
        double lat = d(p, "lat", driver.lat), lon = d(p, "lon", driver.lon);
        int type = i(p, "type", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : agencies) {
          if (type != 0 && a.get("type").getAsInt() != type) continue;
          JsonObject j = a.deepCopy();
          j.addProperty("distance", Math.round(haversine(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble())));
          l.add(j);
        }
        l.sort(Comparator.comparingDouble(j -> j.get("distance").getAsDouble()));
        return l;
      }
      case "getAuthList": {
        int st = i(p, "auditState", 0);
        return newest(claims, c -> st == 0 || c.get("auditState").getAsInt() == st);
      }
      case "queryMessage": return newest(messages, m -> true);
      case "queryTotalRevenue": return newest(incomes, m -> true);
      case "queryPenalties": return newest(penalties, m -> true);
      case "queryWithdrawal": {
        int t = i(p, "type", 0);
        return newest(records, r -> t == 0 || r.get("type").getAsInt() == t);
      }
      case "withdraw": {
        double m = s(p, "money") == null ? 0 : d(p, "money", 0);
        if (!(m > 0)) throw new Refused("请输入提现金额");
        if (m > driver.laveBusinessMoney) throw new Refused("余额不足");
        driver.laveBusinessMoney = r2(driver.laveBusinessMoney - m);
        records.add(row("money", m, "type", i(p, "type", 0), "insertTime", now()));
        return driver;
      }
      default: throw new Refused("接口不存在");
    }
  }

  JsonObject claim(int kind, Map<String, String> p) {
    double price;
    try {
      price = Double.parseDouble(s(p, "price"));
    } catch (RuntimeException e) {
      throw new Refused("请填写价格");
    }
    if (!(price > 0)) throw new Refused("请填写价格");
    JsonObject c = new JsonObject();
    p.forEach(c::addProperty);
    c.addProperty("id", nextClaim++);
    c.addProperty("orderType", kind);
    c.addProperty("auditState", 1);
    c.addProperty("price", price);
    c.addProperty("insertTime", now());
    claims.add(c);
    messages.add(row("content", "您的" + KINDS[kind] + "申请已提交，等待审核", "insertTime", now()));
    return c.deepCopy();
  }

  Object admin(String name, Map<String, String> p) {
    switch (name) {
      case "createOrder": {
        int type = i(p, "orderType", 1), push = i(p, "type", 1);
        if (name(type).isEmpty()) throw new Refused("订单类型无效");
        if (type == 3) push = 2;
        Order o = newOrder(type, Objects.toString(s(p, "startAddress"), "天府广场"), d(p, "startLat", 30.6574), d(p, "startLon", 104.0659),
            Objects.toString(s(p, "endAddress"), "成都东站"), d(p, "endLat", 30.6296), d(p, "endLon", 104.1413),
            s(p, "travelTime"), i(p, "reservation", 1));
        o.tipMoney = d(p, "tipMoney", 0); o.remark = s(p, "remark");
        o.peopleNumber = i(p, "peopleNumber", 1); o.carpooling = i(p, "carpooling", 0);
        o.nickName = Objects.toString(s(p, "nickName"), "乘客"); o.phone = Objects.toString(s(p, "phone"), "13800000000");
        if (type == 3) setFees(o, new ArrayList<>(List.of(new Fee("座位费", d(p, "orderMoney", 50.0 * o.peopleNumber)))));
        if (push == 2) assign(o);
        if (driver.onDuty && driver.modes.contains(type)) StubServer.push("orderPush", row("orderId", String.valueOf(o.id), "orderType", String.valueOf(type),
            "time", 30, "type", push, "carpooling", o.carpooling));
        return row("orderId", o.id);
      }
      case "cancelOrder": {
        Order o = ord(p);
        if (cancelled(o)) throw new Refused("订单已取消");
        if (o.state == 8 || o.state == 9) throw new Refused("订单已完成");
        o.cancelPayMoney = o.state >= 3 ? CANCEL_FEE : 0;  // free until the driver sets off
        o.state = 10; o.cancelUser = "乘客";
        o.cancelReason = Objects.toString(s(p, "reason"), "乘客取消"); o.cancelRemark = s(p, "remark");
        StubServer.push("orderStatus", status(o));
        return status(o);
      }
      case "payOrder": {
        Order o = ord(p);
        if (o.state != 6 && o.state != 7) throw new Refused("订单不在待支付状态");
        if (o.moneyDetail.isEmpty()) fare(o);
        if (o.payManner == 0) o.payManner = 1;
        paid(o);
        StubServer.push("orderStatus", status(o));
        return status(o);
      }
      case "auditClaim": {
        int id = i(p, "id", -1), st = i(p, "auditState", -1);
        JsonObject c = claims.stream().filter(x -> x.get("id").getAsInt() == id).findFirst().orElseThrow(() -> new Refused("申请不存在"));
        if (st != 2 && st != 3) throw new Refused("审核状态无效");
        if (c.get("auditState").getAsInt() != 1) throw new Refused("该申请已审核");
        c.addProperty("auditState", st);
        messages.add(row("content", "您的" + KINDS[c.get("orderType").getAsInt()] + "申请" + (st == 2 ? "审核通过" : "审核拒绝"), "insertTime", now()));
        return c.deepCopy();
      }
      case "approveView": {
        Order o = ord(p);
        if (o.lookJurisdiction == 0) throw new Refused("该订单无需申请查看");
        o.lookJurisdiction = 3;
        return null;
      }
      case "state": return snapshot();
      default: throw new Refused("接口不存在");
    }
  }

  synchronized JsonObject snapshot() {
    JsonArray os = new JsonArray();
    orders.values().forEach(o -> os.add(full(o)));
    JsonObject j = row("driver", driver, "trip", trip(), "incomes", incomes, "records", records, "penalties", penalties,
        "claims", claims, "messages", messages);
    j.add("orders", os);
    return j;
  }

  synchronized int upload(byte[] b) { images.add(b); return images.size(); }
  synchronized byte[] image(int n) { return n >= 1 && n <= images.size() ? images.get(n - 1) : null; }
  synchronized void location(double lat, double lon) { driver.lat = lat; driver.lon = lon; }
}
