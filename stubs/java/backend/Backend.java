// Replacement for the service's backend (203.0.113.1 and 203.0.113.10): a local HTTP server that the app reaches as
// the JVM's HTTP proxy; it answers by path from its own state, loaded from /backend/data.json. SMS codes go to a
// stand-in outbox (printed to System.out, kept in the state's smsOutbox). Pictures under /img/ are PNGs beside the data.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static HttpServer server;
    private static JSONObject state;

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Backend.handle(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        }));
        // the server's dispatcher thread takes its daemon flag from the thread that starts it
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("backend on 127.0.0.1:" + port);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
        }
    }

    public static synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            state = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject state() {
        return state;
    }

    public static synchronized String lastCode(String phone) {
        String code = null;
        for (JSONObject m : all("smsOutbox")) {
            if (phone.equals(m.getString("phone"))) {
                code = m.getString("code");
            }
        }
        return code;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        synchronized (Backend.class) {
            String path = ex.getRequestURI().getPath();
            JSONObject file = path.startsWith("/upload/") ? state.getJSONObject("uploads").getJSONObject(path.substring(8)) : null;
            InputStream img = path.matches("/img/\\w+\\.png") ? Backend.class.getResourceAsStream("/backend" + path) : null;
            if (img != null) {
                out = img.readAllBytes();
                img.close();
                type = "image/png";
            } else if (file != null) {
                out = (byte[]) file.get("bytes");
                type = file.getString("type") == null ? "application/octet-stream" : file.getString("type");
            } else {
                JSONObject u = find("users", "apiKey", ex.getRequestHeaders().getFirst("api_key"));
                Object r;
                if (u == null && (path.startsWith("/user") || path.startsWith("/msg") || path.equals("/index/getMyWelfare"))) {
                    status = 401;
                    r = res(0, "请先登录");
                } else {
                    JSONObject q = form(ex.getRequestURI().getRawQuery(), new JSONObject());
                    try {
                        r = answer(ex.getRequestMethod().equals("POST"), path, q, body(ex), u);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 500;
                        r = res(0, "服务器错误");
                    }
                    if (r == null) {
                        status = 404;
                        r = res(0, "无此接口");
                    }
                }
                out = JSON.toJSONString(r).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object answer(boolean post, String p, JSONObject q, JSONObject b, JSONObject u) {
        if (p.equals("/login")) {
            JSONObject x = find("users", "userPhone", b.getString("phone"));
            if (x == null || !b.getString("password").equals(x.getString("password"))) {
                return res(0, "手机号或密码错误");
            }
            return login(x);
        }
        if (p.equals("/login/third")) {
            JSONObject x = find("users", "unionId", b.getString("unionId"));
            if (x == null) {
                x = newUser(null);
                x.put("unionId", b.getString("unionId"));
                x.put("type", b.getString("type"));
                x.put("userNick", b.getString("userNick"));
                x.put("userImg", b.getString("userImg") == null ? "" : b.getString("userImg"));
                x.put("gender", b.getString("sex").matches("[0-2]") ? Integer.parseInt(b.getString("sex")) : 0);
            }
            return login(x);
        }
        if (p.equals("/login/send")) {
            String phone = b.getString("phone");
            if ("1".equals(b.getString("isFirst")) && find("users", "userPhone", phone) != null) {
                return res(0, "该手机号已注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            state.getJSONObject("codes").put(phone, code);
            JSONObject sms = new JSONObject();
            sms.put("phone", phone);
            sms.put("code", code);
            add("smsOutbox", null, sms);
            System.out.println("SMS to " + phone + ": " + code);
            return res(1, "验证码已发送");
        }
        if (p.equals("/register")) {
            String phone = b.getString("phone");
            if (find("users", "userPhone", phone) != null) {
                return res(0, "该手机号已注册");
            }
            if (!useCode(phone, b.getString("code"))) {
                return res(0, "验证码错误");
            }
            JSONObject x = newUser(phone);
            x.put("password", b.getString("password"));
            x.put("inviteUser", b.getString("inviteUser"));
            return res(1, "注册成功");
        }
        if (p.equals("/login/findPass")) {
            JSONObject x = find("users", "userPhone", b.getString("phone"));
            if (x == null) {
                return res(0, "该手机号未注册");
            }
            if (!useCode(x.getString("userPhone"), b.getString("code"))) {
                return res(0, "验证码错误");
            }
            x.put("password", b.getString("password"));
            return res(1, "密码修改成功");
        }
        if (p.equals("/user")) {
            if (!post) {
                return pub(u);
            }
            if (b.containsKey("userNick")) {
                u.put("userNick", b.getString("userNick"));
            }
            if (b.containsKey("gender")) {
                u.put("gender", b.getInteger("gender"));
            }
            JSONObject file = b.getJSONObject("file");
            if (file != null) {
                String name = "u" + u.get("id") + "_" + next() + file.getString("filename").replaceAll("^.*?(\\.\\w+)?$", "$1");
                state.getJSONObject("uploads").put(name, file);
                u.put("userImg", "upload/" + name);
            }
            return res(1, "修改成功");
        }
        if (p.equals("/user/changePhone")) {
            String phone = b.getString("newPhone");
            if (!useCode(phone, b.getString("newCode"))) {
                return res(0, "验证码错误");
            }
            u.put("userPhone", phone);
            return res(1, "手机号绑定成功");
        }
        if (p.equals("/user/bindAlipay")) {
            u.put("alipayNo", b.getString("alipayNo"));
            return res(1, "绑定成功");
        }
        if (p.equals("/user/feedback")) {
            add("feedback", u, b);
            return res(1, "感谢您的反馈");
        }
        if (p.equals("/user/checkin")) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JSONObject c : mine("checkins", u)) {
                if (today.equals(c.getString("date"))) {
                    return res(0, "今天已签到");
                }
            }
            JSONObject c = new JSONObject();
            c.put("date", today);
            add("checkins", u, c);
            JSONObject pt = new JSONObject();
            pt.put("pointNum", 10);
            pt.put("actionId", "签到");
            add("points", u, pt);
            u.put("pointNum", u.getIntValue("pointNum") + 10);
            return res(1, "签到成功，积分+10");
        }
        if (p.equals("/user/checkins")) {
            String[] ym = q.getString("yearMonth").split("-");
            TreeSet<Integer> days = new TreeSet<>();
            for (JSONObject c : mine("checkins", u)) {
                String[] d = c.getString("date").split("-");
                if (Integer.parseInt(d[0]) == Integer.parseInt(ym[0]) && Integer.parseInt(d[1]) == Integer.parseInt(ym[1])) {
                    days.add(Integer.parseInt(d[2]));
                }
            }
            JSONObject r = new JSONObject();
            r.put("obj", days.toString().replaceAll("[\\[\\] ]", ""));
            return r;
        }
        if (p.equals("/user/points")) {
            List<JSONObject> l = mine("points", u);
            Collections.reverse(l);
            return page(l, q);
        }
        if (p.equals("/user/order") || p.equals("/user/income/orders")) {
            return page(mine("orders", u), q);
        }
        if (p.equals("/user/income")) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            String month = f.format(c.getTime());
            c.add(Calendar.MONTH, -1);
            String last = f.format(c.getTime());
            BigDecimal m = BigDecimal.ZERO;
            BigDecimal lm = BigDecimal.ZERO;
            for (JSONObject o : mine("orders", u)) {
                if (o.getString("earningTime").startsWith(month)) {
                    m = m.add(o.getBigDecimal("commission"));
                } else if (o.getString("earningTime").startsWith(last)) {
                    lm = lm.add(o.getBigDecimal("commission"));
                }
            }
            JSONObject r = new JSONObject();
            r.put("id", balance(u));
            r.put("monthIncome", m.setScale(2));
            r.put("lastMonthIncome", lm.setScale(2));
            return r;
        }
        if (p.equals("/user/income/cash")) {
            if (b.getBigDecimal("money").compareTo(balance(u)) > 0) {
                return res(0, "提现金额超出余额");
            }
            add("withdrawals", u, b);
            return res(1, "提现申请已提交");
        }
        if (p.equals("/user/share")) {
            add("shares", u, b);
            return res(1, "分享成功");
        }
        if (p.equals("/user/shares")) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject s : mine("shares", u)) {
                JSONObject x = find("products", "id", s.getString("goodsId"));
                if (x != null) {
                    l.add(0, x);
                }
            }
            return page(l, q);
        }
        if (p.equals("/user/helps")) {
            return page(all("helps"), q);
        }
        if (p.startsWith("/user/help/")) {
            return find("helps", "id", p.substring(11));
        }
        if (p.equals("/index/agent")) {
            add("agents", u, b);
            return res(1, "申请已提交");
        }
        if (p.equals("/index/getMyWelfare")) {
            add("welfareClaims", u, b);
            return res(1, "信息提交成功");
        }
        if (p.equals("/index/welfare")) {
            JSONObject r = new JSONObject();
            r.put("content", state.getString("welfare"));
            return r;
        }
        if (p.equals("/index/favor")) {
            return state.getJSONArray("categories");
        }
        if (p.equals("/index/search")) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject x : all("products")) {
                BigDecimal price = x.getBigDecimal("price");
                if (has(q, "favorId") && !q.getString("favorId").equals(x.getString("favorId"))
                        || has(q, "beginPrice") && price.compareTo(q.getBigDecimal("beginPrice")) < 0
                        || has(q, "endPrice") && price.compareTo(q.getBigDecimal("endPrice")) > 0
                        || has(q, "title") && !x.getString("title").contains(q.getString("title"))) {
                    continue;
                }
                l.add(x);
            }
            final int order = "2".equals(q.getString("orderby")) ? -1 : "3".equals(q.getString("orderby")) ? 1 : 0;
            Collections.sort(l, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject c) {
                    return order * a.getBigDecimal("price").compareTo(c.getBigDecimal("price"));
                }
            });
            return page(l, q);
        }
        if (p.equals("/index/likeGoods")) {
            String favorId = q.getString("favorId");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject x : all("products")) {
                if (!has(q, "favorId") || favorId.equals(x.getString("favorId"))) {
                    l.add(x);
                }
            }
            JSONObject r = new JSONObject();
            r.put("list", l.subList(0, Math.min(6, l.size())));
            return r;
        }
        if (p.equals("/msg")) {
            return page(mine("messages", u), q);
        }
        if (p.equals("/msg/count")) {
            int n = 0;
            for (JSONObject m : mine("messages", u)) {
                n += 1 - m.getIntValue("isRead");
            }
            JSONObject r = new JSONObject();
            r.put("sys", n);
            return r;
        }
        if (p.equals("/msg/setRead")) {
            for (JSONObject m : mine("messages", u)) {
                m.put("isRead", 1);
            }
            return res(1, "已全部标为已读");
        }
        if (p.startsWith("/msg/")) {
            for (JSONObject m : mine("messages", u)) {
                if (m.getString("id").equals(p.substring(5))) {
                    m.put("isRead", 1);
                    return m;
                }
            }
            return res(0, "消息不存在");
        }
        return null;
    }

    private static JSONObject res(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static List<JSONObject> all(String table) {
        List<JSONObject> l = new ArrayList<>();
        for (Object x : state.getJSONArray(table)) {
            l.add((JSONObject) x);
        }
        return l;
    }

    private static List<JSONObject> mine(String table, JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : all(table)) {
            if (u.get("id").equals(x.get("userId"))) {
                l.add(x);
            }
        }
        return l;
    }

    private static JSONObject find(String table, String key, String value) {
        for (JSONObject x : all(table)) {
            if (value != null && value.equals(x.getString(key))) {
                return x;
            }
        }
        return null;
    }

    private static boolean has(JSONObject q, String key) {
        return q.getString(key) != null && !q.getString(key).isEmpty();
    }

    private static int next() {
        state.put("seq", state.getIntValue("seq") + 1);
        return state.getIntValue("seq");
    }

    private static void add(String table, JSONObject u, JSONObject record) {
        record.put("id", next());
        if (u != null) {
            record.put("userId", u.get("id"));
        }
        record.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.getJSONArray(table).add(record);
    }

    private static JSONObject page(List<JSONObject> l, JSONObject q) {
        int size = has(q, "pageSize") ? q.getIntValue("pageSize") : 10;
        int from = Math.min(l.size(), ((has(q, "pageNo") ? q.getIntValue("pageNo") : 1) - 1) * size);
        List<JSONObject> list = l.subList(from, Math.min(l.size(), from + size));
        JSONObject r = new JSONObject();
        r.put("list", list);
        r.put("count", list.size());
        return r;
    }

    private static JSONObject newUser(String phone) {
        JSONObject x = new JSONObject();
        x.put("id", next());
        x.put("userNick", phone == null ? "" : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        x.put("userImg", "");
        x.put("userPhone", phone);
        x.put("alipayNo", "");
        x.put("gender", 0);
        x.put("pointNum", 0);
        x.put("apiKey", UUID.randomUUID().toString());
        state.getJSONArray("users").add(x);
        return x;
    }

    private static JSONObject pub(JSONObject u) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"id", "userNick", "userImg", "userPhone", "alipayNo", "gender", "pointNum"}) {
            r.put(k, u.get(k));
        }
        return r;
    }

    private static JSONObject login(JSONObject x) {
        JSONObject obj = new JSONObject();
        obj.put("apiKey", x.getString("apiKey"));
        obj.put("user", pub(x));
        JSONObject r = res(1, "登录成功");
        r.put("obj", obj);
        return r;
    }

    private static boolean useCode(String phone, String code) {
        JSONObject codes = state.getJSONObject("codes");
        if (phone == null || code == null || !code.equals(codes.getString(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static BigDecimal balance(JSONObject u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : mine("orders", u)) {
            sum = sum.add(o.getBigDecimal("commission"));
        }
        for (JSONObject w : mine("withdrawals", u)) {
            sum = sum.subtract(w.getBigDecimal("money"));
        }
        return sum.setScale(2);
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject r = new JSONObject();
        if (type == null || raw.length == 0) {
            return r;
        }
        if (type.startsWith("application/json")) {
            return JSON.parseObject(new String(raw, UTF_8));
        }
        if (!type.startsWith("multipart/")) {
            return form(new String(raw, UTF_8), r);
        }
        // ISO-8859-1 maps bytes to chars one to one, so the file part's bytes come back unchanged
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            String filename = attr(head, "\\bfilename=\"([^\"]*)\"");
            if (filename == null) {
                r.put(attr(head, "\\bname=\"([^\"]*)\""), new String(data, UTF_8));
            } else {
                JSONObject f = new JSONObject();
                f.put("filename", filename);
                f.put("type", attr(head, "(?i)content-type: *([^\r\n]+)"));
                f.put("bytes", data);
                r.put(attr(head, "\\bname=\"([^\"]*)\""), f);
            }
        }
        return r;
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static JSONObject form(String s, JSONObject r) {
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    r.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        }
        return r;
    }
}
