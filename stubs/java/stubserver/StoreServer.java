// A small working replacement of the store back-end (the AppWebApi.svc/webapi/ST/*.do service the app posts to),
// written from the app's own calls and response handling; not the real service. It keeps users, sessions, stores,
// stock, orders, stocktakes and new members in memory, seeded from seed.json next to this file, and listens on
// 127.0.0.1 only. The SMS gateway is not rebuilt: each verification code is printed to this server's log.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StoreServer {

    static final String PREFIX = "/AppWebApi.svc/webapi/ST/";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Kinds of bad codes, each with its colour (6 hex digits, no '#') and description. */
    enum Kind {
        UNKNOWN("ff4d4d", "未知码"), DUPLICATE("ff9900", "重复扫码"), IN_STOCK("ffd633", "已在本店库存"),
        OTHER_STORE("cc66ff", "在其他门店库存"), NOT_IN_STOCK("4da6ff", "不在本店库存"), SOLD("33cc99", "已售出"),
        NOT_SOLD("cc9966", "未售出"), SOLD_ELSEWHERE("ff80bf", "非本店售出");

        final String color;
        final String desc;

        Kind(String color, String desc) {
            this.color = color;
            this.desc = desc;
        }
    }

    /** What a scan upload does; its kinds are the ColorList it answers, most telling first. */
    enum Op {
        IN("RK", "进货", Kind.UNKNOWN, Kind.IN_STOCK, Kind.OTHER_STORE, Kind.SOLD, Kind.DUPLICATE),
        RETURN("TH", "退货", Kind.UNKNOWN, Kind.NOT_IN_STOCK, Kind.SOLD, Kind.DUPLICATE),
        SALE("XS", "销售", Kind.UNKNOWN, Kind.NOT_IN_STOCK, Kind.SOLD, Kind.DUPLICATE),
        SALE_RETURN("XT", "销售退货", Kind.UNKNOWN, Kind.NOT_SOLD, Kind.SOLD_ELSEWHERE, Kind.DUPLICATE),
        CHECK("PD", "盘点", Kind.UNKNOWN, Kind.SOLD, Kind.OTHER_STORE, Kind.DUPLICATE);

        final String prefix;
        final String title;
        final Kind[] kinds;

        Op(String prefix, String title, Kind... kinds) {
            this.prefix = prefix;
            this.title = title;
            this.kinds = kinds;
        }
    }

    static class User {
        String login, password, name, mobile;
        boolean activated, mustReset;
        List<String> stores = new ArrayList<>();
    }

    static class Order {
        String id, storeId, time, creatorLogin, creatorName, consumerMobile;
        Op op;
        List<String> items = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
    }

    static class Stocktake {
        String id, storeId;
        Set<String> counted = new HashSet<>();
    }

    static class Member {
        String id, storeId, name, mobile, gender, role, babyName, babySex, birthday, dueDate, time, products, creator;
        Order first;
        String invalidReason = "";
    }

    private HttpServer http;
    private String version, downloadPath;
    private int alarmBelow;
    private final List<String> roles = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> storeNames = new LinkedHashMap<>();
    private final Map<String, JSONArray> employees = new HashMap<>();
    private final Map<String, String> goodsNames = new LinkedHashMap<>();
    private final Map<String, String> goodsOfItem = new HashMap<>();
    private final Map<String, List<String>> boxItems = new HashMap<>();
    private final Map<String, String> heldBy = new HashMap<>();
    private final Map<String, String> soldBy = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Stocktake> stocktakes = new HashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final Random random = new Random();
    private int serial;

    /** Starts a server with fresh state from seed.json on 127.0.0.1:port. */
    public static StoreServer start(int port) throws IOException {
        try (InputStream in = StoreServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json: not found next to StoreServer.class");
            }
            return start(port, readAll(in));
        }
    }

    /** Starts a server with fresh state from the given seed (the form of seed.json) on 127.0.0.1:port. */
    public static StoreServer start(int port, String seed) throws IOException {
        StoreServer s = new StoreServer();
        try {
            s.load(new JSONObject(seed));
        } catch (Exception e) {
            throw new IOException("seed: " + e, e);
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext(PREFIX, s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last 4-digit code made for this mobile or login name, or null. */
    public synchronized String lastCode(String mobileOrUserName) {
        return codes.get(mobileOrUserName);
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = start(Integer.parseInt(System.getProperty("store.port", "8080")));
        System.out.println("StoreServer listening on http://127.0.0.1:" + s.port() + PREFIX);
    }

    private void load(JSONObject seed) throws Exception {
        version = seed.getString("Version");
        downloadPath = seed.getString("DownloadPath");
        alarmBelow = seed.getInt("StockAlarmBelow");
        JSONArray a = seed.getJSONArray("FamilyRoles");
        for (int i = 0; i < a.length(); i++) {
            roles.add(a.getString(i));
        }
        a = seed.getJSONArray("Users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.login = o.getString("LoginName");
            u.password = o.getString("Password");
            u.name = o.getString("Name");
            u.mobile = o.getString("Mobile");
            u.activated = o.getBoolean("Activated");
            u.mustReset = o.getBoolean("MustReset");
            JSONArray st = o.getJSONArray("Stores");
            for (int j = 0; j < st.length(); j++) {
                u.stores.add(st.getString(j));
            }
            users.put(u.login, u);
        }
        a = seed.getJSONArray("Stores");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            storeNames.put(o.getString("StoreId"), o.getString("StoreName"));
            employees.put(o.getString("StoreId"), o.getJSONArray("Employees"));
        }
        a = seed.getJSONArray("Goods");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            String id = o.getString("GoodsId");
            goodsNames.put(id, o.getString("GoodsName"));
            JSONObject boxes = o.getJSONObject("Boxes");
            for (Iterator<String> it = boxes.keys(); it.hasNext(); ) {
                String box = it.next();
                List<String> items = strings(boxes.getJSONArray(box));
                boxItems.put(box, items);
                for (String item : items) {
                    goodsOfItem.put(item, id);
                }
            }
            for (String item : strings(o.getJSONArray("Items"))) {
                goodsOfItem.put(item, id);
            }
        }
        place(seed.getJSONObject("Stock"), heldBy);
        place(seed.getJSONObject("Sold"), soldBy);
    }

    private void place(JSONObject byStore, Map<String, String> into) throws Exception {
        for (Iterator<String> it = byStore.keys(); it.hasNext(); ) {
            String store = it.next();
            for (String code : strings(byStore.getJSONArray(store))) {
                for (String item : itemsOf(code)) {
                    into.put(item, store);
                }
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        String path = ex.getRequestURI().getPath();
        try {
            // Read as UTF-8 whatever Content-Encoding says: the app sends "Content-Encoding: UTF-8", no compression.
            String body = readAll(ex.getRequestBody()).trim();
            JSONObject outer = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            Object inner = outer.opt("parameters");
            JSONObject p = inner instanceof JSONObject ? (JSONObject) inner
                    : inner instanceof String ? new JSONObject((String) inner) : outer;
            answer = path.endsWith(".do") ? call(path.substring(PREFIX.length(), path.length() - 3), p)
                    : fail("未知接口：" + path);
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer = fail("请求无法处理：" + e.getMessage());
            } catch (Exception ignored) {
                // an empty object is still an answer
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject call(String name, JSONObject p) throws Exception {
        switch (name) {
            case "CheckVersion":
                return ok("").put("Version", version).put("DownloadPath", downloadPath);
            case "ShopLogin":
                return login(p);
            case "VerifyMobile":
                return verifyMobile(p);
            case "ActivateUser":
                return activateUser(p);
            case "SetPwdAndActive":
            case "SetNewPwd":
                return setPassword(p, name.equals("SetPwdAndActive"));
            default:
                break;
        }
        // A sale sends {SessionId, StoreId, OutClass, List:[{consumer..., Data}]}; the consumer-return screen sends
        // everything inside List[0] (SessionId too); stock-in and the offline uploads send Data at the top level.
        // List[0]'s keys are read as if they were top-level ones; several entries are scanned one by one (scanEach).
        boolean allInList = false;
        JSONArray list = p.optJSONArray("List");
        if (list != null && list.optJSONObject(0) != null) {
            JSONObject first = list.getJSONObject(0);
            allInList = !p.has("SessionId") && first.has("SessionId");
            for (Iterator<String> it = first.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!p.has(k)) {
                    p.put(k, first.get(k));
                }
            }
        }
        Op op = null;
        if (name.equals("StockAdd")) {
            op = "2".equals(p.optString("AddClass")) ? Op.SALE_RETURN : Op.IN;
        } else if (name.equals("StockAddForSaleReturn")) {
            op = Op.SALE_RETURN;
        } else if (name.equals("ReturnGoods")) {
            op = Op.RETURN;
        } else if (name.equals("StockOut")) {
            op = allInList ? Op.SALE_RETURN : Op.SALE;
        } else if (name.equals("CheckStockOrder")) {
            op = Op.CHECK;
        }
        User u = sessions.get(p.optString("SessionId"));
        String storeId = p.optString("StoreId");
        String refused = u == null ? "登录已失效，请重新登录"
                : !name.equals("ChangePwd") && !name.equals("VerifyMobileByNewMember") && !u.stores.contains(storeId)
                ? "无权访问该门店" : null;
        if (refused != null) {
            return op != null ? opAnswer(op, 0, refused, null, new JSONArray(), "") : fail(refused);
        }
        if (op != null) {
            return list != null && list.length() > 1 ? scanEach(op, u, storeId, p, list) : scan(op, u, storeId, p);
        }
        switch (name) {
            case "ChangePwd":
                if (!u.password.equals(p.optString("OldPwd"))) {
                    return fail("旧密码错误");
                }
                if (p.optString("NewPwd").isEmpty()) {
                    return fail("新密码不能为空");
                }
                u.password = p.optString("NewPwd");
                return ok("修改成功");
            case "VerifyMobileByNewMember":
                return verifyNewMember(p.optString("Mobile"));
            case "EmpList":
                return empList(storeId, p);
            case "StockList":
                return stockList(storeId, p);
            case "CheckStockOrderOk":
            case "CheckStockOrderCancel":
                return closeStocktake(storeId, p.optString("CheckStockOrderId"), name.equals("CheckStockOrderOk"));
            case "StockAddList":
                return orderList(storeId, "2".equals(p.optString("AddStockClass")) ? Op.SALE_RETURN : Op.IN, p);
            case "SaleList":
                return orderList(storeId, Op.SALE, p);
            case "ReturnGoodsList":
                return orderList(storeId, Op.RETURN, p);
            case "StockAddDetail":
                return orderDetail(storeId, p.optString("StockId"), Op.IN, Op.SALE_RETURN);
            case "SaleDetail":
                return orderDetail(storeId, p.optString("StockId"), Op.SALE, null);
            case "ReturnGoodsDetail":
                return orderDetail(storeId, p.optString("StockId"), Op.RETURN, null);
            case "GetNewMemberList":
                return memberList(storeId, p);
            case "GetNewMemberDetail":
                return memberDetail(storeId, p.optString("MemberId"));
            default:
                return fail("未知接口：" + name);
        }
    }

    // ---- accounts ----

    private User findUser(String loginOrMobile) {
        for (User u : users.values()) {
            if (u.login.equals(loginOrMobile) || u.mobile.equals(loginOrMobile)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject login(JSONObject p) throws Exception {
        User u = findUser(p.optString("LoginName"));
        if (u == null) {
            return fail("账号不存在").put("State", 3);
        }
        if (!u.activated) {
            return fail("账号未激活，请先激活").put("State", 5);
        }
        if (!u.password.equals(p.optString("Password"))) {
            return fail("密码错误").put("State", 4);
        }
        if (u.mustReset) {
            return fail("密码需要重置，请通过短信验证码设置新密码").put("State", 9);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u);
        JSONArray stores = new JSONArray();
        for (String id : u.stores) {
            stores.put(new JSONObject().put("StoreId", id).put("StoreName", storeNames.get(id)));
        }
        return ok("登录成功").put("SessionId", session).put("UserName", u.name).put("Mobile", u.mobile)
                .put("Data", stores);
    }

    private JSONObject verifyMobile(JSONObject p) throws Exception {
        User u = findUser(p.optString("UserName"));
        String type = p.optString("CurrentType");
        if (u == null && type.isEmpty()) {
            // 新开客 sends the new customer's mobile as UserName and no CurrentType
            return verifyNewMember(p.optString("UserName"));
        }
        if (u == null) {
            return fail("账号不存在");
        }
        if ("1".equals(type) && u.activated) {
            return fail("账号已激活，请直接登录");
        }
        if ("2".equals(type) && !u.activated) {
            return fail("账号未激活，请先激活账号");
        }
        String code = newCode(u.mobile, u.login);
        return ok("验证码已发送").put("Mobile", u.mobile).put("VerifyCode", code);
    }

    private JSONObject activateUser(JSONObject p) throws Exception {
        User u = findUser(p.optString("UserName"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (u.activated) {
            return fail("账号已激活，请直接登录");
        }
        u.activated = true;
        return ok("激活成功");
    }

    private JSONObject setPassword(JSONObject p, boolean activate) throws Exception {
        User u = findUser(p.optString("UserName"));
        String pwd = p.optString("NewPwd");
        if (u == null) {
            return fail("账号不存在");
        }
        if (activate && u.activated) {
            return fail("账号已激活，请直接登录");
        }
        if (!activate && !u.activated) {
            return fail("账号未激活，请先激活账号");
        }
        if (pwd.isEmpty()) {
            return fail("新密码不能为空");
        }
        u.password = pwd;
        u.activated = true;
        u.mustReset = false;
        return ok("设置密码成功");
    }

    private JSONObject verifyNewMember(String mobile) throws Exception {
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        for (Member m : members) {
            if (m.mobile.equals(mobile)) {
                return fail("该手机号已是会员");
            }
        }
        return ok("验证码已发送").put("Mobile", mobile).put("VerifyCode", newCode(mobile));
    }

    private String newCode(String... keys) {
        String code = String.format("%04d", random.nextInt(10000));
        for (String k : keys) {
            codes.put(k, code);
        }
        System.out.println("StoreServer: verification code " + code + " for " + String.join(" / ", keys));
        return code;
    }

    // ---- scanning uploads: stock-in, returns, sales, consumer returns, stocktakes ----

    private List<String> itemsOf(String code) {
        if (boxItems.containsKey(code)) {
            return boxItems.get(code);
        }
        return goodsOfItem.containsKey(code) ? Collections.singletonList(code) : null;
    }

    /** Why this item can't take part in op at the store, or null when it can. */
    private Kind check(Op op, String item, String store) {
        String held = heldBy.get(item);
        String sold = soldBy.get(item);
        switch (op) {
            case IN:
                return sold != null ? Kind.SOLD : store.equals(held) ? Kind.IN_STOCK
                        : held != null ? Kind.OTHER_STORE : null;
            case RETURN:
            case SALE:
                return store.equals(held) ? null : sold != null ? Kind.SOLD : Kind.NOT_IN_STOCK;
            case SALE_RETURN:
                return store.equals(sold) ? null : sold != null ? Kind.SOLD_ELSEWHERE : Kind.NOT_SOLD;
            default:
                return sold != null ? Kind.SOLD : held != null && !store.equals(held) ? Kind.OTHER_STORE : null;
        }
    }

    private JSONObject scan(Op op, User u, String store, JSONObject p) throws Exception {
        JSONArray data = p.optJSONArray("Data");
        if (data == null || data.length() == 0) {
            return opAnswer(op, 0, "没有上传任何码", null, new JSONArray(), "");
        }
        Set<String> seen = new HashSet<>();
        List<String> good = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        JSONArray errorList = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            String code = o == null ? data.optString(i).trim() : o.optString("GoodsCode").trim();
            List<String> items = itemsOf(code);
            Kind bad = items == null ? Kind.UNKNOWN : null;
            for (int j = 0; bad == null && j < items.size(); j++) {
                bad = seen.contains(items.get(j)) ? Kind.DUPLICATE : check(op, items.get(j), store);
            }
            if (bad != null) {
                errors.add(code + " " + bad.desc);
                errorList.put(new JSONObject().put("Barcode", code).put("Color", bad.color));
            } else {
                seen.addAll(items);
                good.addAll(items);
            }
        }
        String errorMsg = String.join("；", errors);
        if (good.isEmpty()) {
            return opAnswer(op, 0, op.title + "失败：没有可处理的码", null, errorList, errorMsg);
        }
        String id = op.prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++serial);
        String time = LocalDateTime.now().format(TIME);
        String msg = errors.isEmpty() ? op.title + "成功！"
                : op.title + "完成：" + good.size() + "个商品成功，" + errors.size() + "个异常码";
        if (op == Op.CHECK) {
            return stocktake(id, time, store, good, errorList, errorMsg, msg);
        }
        Order order = new Order();
        order.id = id;
        order.op = op;
        order.storeId = store;
        order.time = time;
        order.creatorLogin = u.login;
        order.creatorName = u.name;
        order.errors = errors;
        for (String item : good) {
            if (op == Op.IN || op == Op.SALE_RETURN) {
                heldBy.put(item, store);
                soldBy.remove(item);
            } else {
                heldBy.remove(item);
                if (op == Op.SALE) {
                    soldBy.put(item, store);
                }
            }
            order.items.add(item);
            String goods = goodsOfItem.get(item);
            order.counts.put(goods, order.counts.containsKey(goods) ? order.counts.get(goods) + 1 : 1);
        }
        orders.add(order);
        if (op == Op.SALE || op == Op.SALE_RETURN) {
            order.consumerMobile = p.optString("MobilePhone").trim();
            recordMember(order, p);
        }
        JSONObject row = new JSONObject().put("ProductCount", good.size()).put("StockDate", time).put("StockId", id)
                .put("Msg", msg).put("ErrorCodeMsg", errorMsg);
        return opAnswer(op, 1, msg, new JSONArray().put(row), errorList, errorMsg);
    }

    /** Several List entries (the offline sale pages send one a saved draft): each is scanned with its own keys over
     *  the top-level ones, and answered by its own Data row; the ErrorLists are joined. */
    private JSONObject scanEach(Op op, User u, String store, JSONObject p, JSONArray list) throws Exception {
        int state = 0;
        List<String> msgs = new ArrayList<>();
        JSONArray rows = new JSONArray();
        JSONArray errorList = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = new JSONObject(p.toString());
            JSONObject entry = list.getJSONObject(i);
            for (Iterator<String> it = entry.keys(); it.hasNext(); ) {
                String k = it.next();
                q.put(k, entry.get(k));
            }
            JSONObject a = scan(op, u, store, q);
            state = Math.max(state, a.getInt("State"));
            msgs.add(a.getString("Msg"));
            rows.put(a.getJSONArray("Data").get(0));
            for (int j = 0; j < a.getJSONArray("ErrorList").length(); j++) {
                errorList.put(a.getJSONArray("ErrorList").get(j));
            }
        }
        return opAnswer(op, state, String.join("；", msgs), rows, errorList, "");
    }

    /** The answer every scan upload gives, success or not: ColorList, ErrorList and at least one Data row. */
    private JSONObject opAnswer(Op op, int state, String msg, JSONArray data, JSONArray errorList, String errorMsg)
            throws Exception {
        JSONArray colors = new JSONArray();
        for (Kind k : op.kinds) {
            colors.put(new JSONObject().put("Value", k.color).put("Desc", k.desc));
        }
        if (data == null) {
            data = new JSONArray().put(new JSONObject().put("ProductCount", 0).put("StockDate", "")
                    .put("StockId", "").put("Msg", msg).put("ErrorCodeMsg", errorMsg));
        }
        return new JSONObject().put("State", state).put("Msg", msg).put("ColorList", colors)
                .put("ErrorList", errorList).put("Data", data);
    }

    private void recordMember(Order order, JSONObject p) throws Exception {
        if (order.op == Op.SALE_RETURN) {
            for (Member m : members) {
                if (m.invalidReason.isEmpty() && !Collections.disjoint(m.first.items, order.items)) {
                    m.invalidReason = "首次购买的商品已退货";
                }
            }
        }
        String name = p.optString("ConsumerName").trim();
        String mobile = p.optString("MobilePhone").trim();
        if (name.isEmpty() || mobile.isEmpty()) {
            return;
        }
        for (Member m : members) {
            if (m.mobile.equals(mobile)) {
                return;
            }
        }
        Member m = new Member();
        m.id = "HY" + String.format("%04d", members.size() + 1);
        m.storeId = order.storeId;
        m.name = name;
        m.mobile = mobile;
        m.gender = sex(p.optString("Gender"));
        String role = p.optString("FamilyRole");
        m.role = role.matches("\\d+") && Integer.parseInt(role) < roles.size() ? roles.get(Integer.parseInt(role)) : role;
        m.babyName = p.optString("BName");
        m.babySex = sex(p.optString("BGender"));
        m.birthday = p.optString("BBirthDay");
        m.dueDate = p.optString("DueDate");
        m.time = order.time;
        m.creator = order.creatorName;
        m.first = order;
        List<String> names = new ArrayList<>();
        for (String g : order.counts.keySet()) {
            names.add(goodsNames.get(g));
        }
        m.products = String.join("、", names);
        if (order.op == Op.SALE_RETURN) {
            m.invalidReason = "首次记录为消费者退货";
        }
        members.add(m);
    }

    private static String sex(String code) {
        return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "";
    }

    private JSONObject stocktake(String id, String time, String store, List<String> counted, JSONArray errorList,
                                 String errorMsg, String msg) throws Exception {
        Stocktake t = new Stocktake();
        t.id = id;
        t.storeId = store;
        t.counted.addAll(counted);
        stocktakes.put(id, t);
        Map<String, Integer> before = stockOf(store);
        Map<String, Integer> after = new HashMap<>();
        for (String item : counted) {
            String g = goodsOfItem.get(item);
            after.put(g, after.containsKey(g) ? after.get(g) + 1 : 1);
        }
        JSONArray rows = new JSONArray();
        for (String g : goodsNames.keySet()) {
            if (before.containsKey(g) || after.containsKey(g)) {
                int b = before.containsKey(g) ? before.get(g) : 0;
                int a = after.containsKey(g) ? after.get(g) : 0;
                rows.put(new JSONObject().put("GoodsName", goodsNames.get(g)).put("StockQty", "" + b)
                        .put("CheckedQty", "" + a).put("DiffCount", "" + (a - b)).put("Msg", msg)
                        .put("StockDate", time).put("StockId", id).put("ProductCount", a)
                        .put("ErrorCodeMsg", errorMsg));
            }
        }
        return opAnswer(Op.CHECK, 1, msg, rows, errorList, errorMsg).put("CheckOrderId", id);
    }

    private JSONObject closeStocktake(String store, String id, boolean apply) throws Exception {
        Stocktake t = stocktakes.get(id);
        if (t == null || !t.storeId.equals(store)) {
            return fail("盘点单不存在或已处理");
        }
        stocktakes.remove(id);
        if (!apply) {
            return ok("盘点单已取消");
        }
        for (String item : new ArrayList<>(heldBy.keySet())) {
            if (store.equals(heldBy.get(item)) && !t.counted.contains(item)) {
                heldBy.remove(item);
            }
        }
        for (String item : t.counted) {
            if (!heldBy.containsKey(item) && !soldBy.containsKey(item)) {
                heldBy.put(item, store);
            }
        }
        return ok("盘点确认成功，库存已更新");
    }

    /** Items held by the store, per goods id. */
    private Map<String, Integer> stockOf(String store) {
        Map<String, Integer> n = new HashMap<>();
        for (Map.Entry<String, String> e : heldBy.entrySet()) {
            if (e.getValue().equals(store)) {
                String g = goodsOfItem.get(e.getKey());
                n.put(g, n.containsKey(g) ? n.get(g) + 1 : 1);
            }
        }
        return n;
    }

    // ---- lists and details ----

    private JSONObject stockList(String store, JSONObject p) throws Exception {
        Map<String, Integer> stock = stockOf(store);
        String filter = p.optString("SelectName").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> g : goodsNames.entrySet()) {
            if (g.getValue().contains(filter)) {
                int n = stock.containsKey(g.getKey()) ? stock.get(g.getKey()) : 0;
                rows.add(new JSONObject().put("GoodsId", g.getKey()).put("GoodsName", g.getValue())
                        .put("TotalNow", "" + n).put("IsStockAlarm", n < alarmBelow));
            }
        }
        return ok("").put("Data", page(rows, p));
    }

    private JSONObject empList(String store, JSONObject p) throws Exception {
        String month = LocalDate.now().format(DAY).substring(0, 7);
        String filter = p.optString("SelectName").trim();
        JSONArray staff = employees.containsKey(store) ? employees.get(store) : new JSONArray();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < staff.length(); i++) {
            JSONObject e = staff.getJSONObject(i);
            if (!e.getString("RealName").contains(filter) && !e.getString("MobilePhone").contains(filter)) {
                continue;
            }
            int sales = 0, exSales = 0, returns = 0, total = 0;
            for (Order o : orders) {
                if (o.storeId.equals(store) && o.creatorLogin.equals(e.optString("LoginName"))) {
                    boolean thisMonth = o.time.startsWith(month);
                    int n = o.items.size();
                    total += o.op == Op.SALE ? n : 0;
                    sales += thisMonth && o.op == Op.SALE ? n : 0;
                    exSales += thisMonth && o.op == Op.SALE_RETURN ? n : 0;
                    returns += thisMonth && o.op == Op.RETURN ? n : 0;
                }
            }
            rows.add(new JSONObject().put("EmployeeId", e.getString("EmployeeId")).put("RealName", e.getString("RealName"))
                    .put("MobilePhone", e.getString("MobilePhone")).put("MonthSalesVolume", sales)
                    .put("TotalSalesVolume", total).put("MonthReturnVolume", returns).put("MonthExSalesVolume", exSales));
        }
        LocalDate today = LocalDate.now();
        return ok("").put("MonthStartDate", today.withDayOfMonth(1).format(DAY))
                .put("MonthEndDate", today.with(TemporalAdjusters.lastDayOfMonth()).format(DAY))
                .put("Data", page(rows, p));
    }

    /** Mobile, when given, keeps the orders whose consumer has that mobile (an order without a consumer has none). */
    private JSONObject orderList(String store, Op op, JSONObject p) throws Exception {
        String mobile = p.optString("Mobile").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.op == op && o.storeId.equals(store) && inDates(o.time, p)
                    && (mobile.isEmpty() || mobile.equals(o.consumerMobile))) {
                rows.add(new JSONObject().put("StockId", o.id).put("HasErrorCode", !o.errors.isEmpty())
                        .put("StockDate", o.time).put("Creator", o.creatorName).put("ProductCount", o.items.size()));
            }
        }
        return ok("").put("Data", page(rows, p));
    }

    private JSONObject orderDetail(String store, String id, Op op, Op otherOp) throws Exception {
        for (Order o : orders) {
            if (o.id.equals(id) && o.storeId.equals(store) && (o.op == op || o.op == otherOp)) {
                JSONArray goods = new JSONArray();
                for (Map.Entry<String, Integer> c : o.counts.entrySet()) {
                    goods.put(new JSONObject().put("ProductName", goodsNames.get(c.getKey()))
                            .put("ProductCount", c.getValue()));
                }
                return ok("").put("StockId", o.id).put("StockDate", o.time).put("Creator", o.creatorName)
                        .put("ErrorCodes", String.join("；", o.errors)).put("Data", goods);
            }
        }
        return fail("单据不存在");
    }

    private JSONObject memberList(String store, JSONObject p) throws Exception {
        String mobile = p.optString("Mobile").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = members.size() - 1; i >= 0; i--) {
            Member m = members.get(i);
            if (m.storeId.equals(store) && m.mobile.contains(mobile) && inDates(m.time, p)) {
                rows.add(new JSONObject().put("FristBuyTime", m.time).put("MemberId", m.id)
                        .put("MemberMobile", m.mobile).put("MemberName", m.name).put("ProductName", m.products)
                        .put("IsEffective", m.invalidReason.isEmpty() ? "有效" : "无效"));
            }
        }
        return ok("").put("Data", page(rows, p));
    }

    private JSONObject memberDetail(String store, String id) throws Exception {
        for (Member m : members) {
            if (m.id.equals(id) && m.storeId.equals(store)) {
                JSONObject d = new JSONObject().put("MemberName", m.name).put("MemberMobile", m.mobile)
                        .put("SecondPhone", "").put("MemberEmail", "").put("Address", "").put("RoleName", m.role)
                        .put("BabyName", m.babyName).put("BabySex", m.babySex).put("BabyBirthday", m.birthday)
                        .put("BabyDueDate", m.dueDate).put("FirstBuyTime", m.time).put("ProductName", m.products)
                        .put("Creator", m.creator).put("MemberSex", m.gender).put("BirthCertificateCode", "")
                        .put("Remark", "").put("IsEffective", m.invalidReason.isEmpty() ? "有效" : "无效")
                        .put("InvalidReason", m.invalidReason);
                return ok("").put("Data", d);
            }
        }
        return fail("会员不存在");
    }

    // ---- helpers ----

    /** StartDate / EndDate (yyyy-MM-dd or yyyy-M-d, inclusive); anything not a date does not filter. */
    private static boolean inDates(String time, JSONObject p) {
        LocalDate d = LocalDate.parse(time.substring(0, 10));
        LocalDate start = day(p.optString("StartDate"));
        LocalDate end = day(p.optString("EndDate"));
        return (start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end));
    }

    private static LocalDate day(String s) {
        String[] f = s.trim().split("-");
        try {
            return f.length == 3 ? LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]))
                    : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Page PageIndex (1-based) of PAGE_SIZE rows; empty past the end. */
    private static JSONArray page(List<JSONObject> rows, JSONObject p) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(p.optString("PageIndex").trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = (n - 1) * PAGE_SIZE; i < rows.size() && i < n * PAGE_SIZE; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("State", 1).put("Msg", msg);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("State", 0).put("Msg", msg).put("Data", new JSONArray());
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getString(i));
        }
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
