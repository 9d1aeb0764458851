package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 本项目后台服务器的替身 (stand-in), 按 App 的调用方写成: 用户、隐患及其进度、公告、评价、积分、
 * 意见反馈和上传的文件都存在内存里 (Store), 从 stub-seed.json 开始, 回答都来自这些数据.
 * 8084 端口是 /yunhetest/... 接口和图片, 8083 端口是 /suishoupai/... 接口、公告页面和短信验证码网关 (/jstsh/...).
 * 图片是启动时生成的纯色 PNG 占位图. 只监听 127.0.0.1.
 */
public class StubServer {

    private static final String RUNNING = "stubserver.running";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static Store store;
    private static boolean started;
    private static int uploadCount;

    /** 启动两个端口并返回; 重复调用无效果 */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        Store s = loadSeed();
        // a server started under another class loader of this JVM (another Robolectric sandbox) gives its ports up
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
        HttpServer s8084 = null;
        HttpServer s8083;
        String host = System.getProperty("traffic.server", "127.0.0.1");
        try {
            s8084 = HttpServer.create(new InetSocketAddress(host, 8084), 0);
            s8083 = HttpServer.create(new InetSocketAddress(host, 8083), 0);
        } catch (BindException e) {
            if (s8084 != null) {
                s8084.stop(0);
            }
            // 另一个进程 (如用 main 启动的替身) 已占用端口; 本 JVM 里另一个类加载器的替身上面已让出
            System.err.println("stubserver: ports 8083/8084 already bound, using the running server");
            started = true;
            return;
        }
        store = s;
        s8084.createContext("/", ex -> handle(ex, 8084));
        s8083.createContext("/", ex -> handle(ex, 8083));
        s8084.start();
        s8083.start();
        started = true;
        HttpServer[] servers = {s8084, s8083};
        System.getProperties().put(RUNNING, (Runnable) () -> stop(servers));
    }

    private static synchronized void stop(HttpServer[] servers) {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        started = false;
        store = null;
    }

    /** 内存数据, 供测试读取 */
    public static Store state() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubserver listening on " + System.getProperty("traffic.server", "127.0.0.1") + ":8084 and :8083");
        Thread.currentThread().join();
    }

    private static Store loadSeed() throws IOException {
        System.setProperty("java.awt.headless", "true");
        InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json");
        if (in == null) {
            throw new IOException("stub-seed.json not on the class path");
        }
        Store s;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = GSON.fromJson(reader, Store.class);
        }
        // 种子里出现的每张图片生成一张纯色占位图
        TreeSet<String> names = new TreeSet<>(s.banners);
        for (Store.User u : s.users) {
            if (u.user_HEADIMG != null) {
                names.add(u.user_HEADIMG);
            }
        }
        for (Store.Notice n : s.notices) {
            names.add(n.ico.substring(1));
        }
        for (Store.Hazard h : s.hazards) {
            names.addAll(h.imgs);
            if (h.reply != null) {
                names.addAll(h.reply.imgs);
            }
        }
        Color[] colors = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00), new Color(0x8E24AA),
                new Color(0xE53935), new Color(0x00ACC1), new Color(0x6D4C41), new Color(0xFDD835)};
        int i = 0;
        for (String name : names) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(colors[i++ % colors.length]);
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, name.endsWith(".jpg") ? "jpg" : "png", out);
            s.files.put(name, out.toByteArray());
        }
        return s;
    }

    // ---------------------------------------------------------------- 请求

    /** 一个请求的参数: 查询串、表单 (urlencoded / multipart) 或 JSON 体, 以及上传的文件 */
    static class Req {
        String path;
        String host;
        Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        List<String[]> fileNames = new ArrayList<>();
        List<byte[]> fileBodies = new ArrayList<>();

        String p(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                return json.get(name).getAsString();
            }
            return null;
        }

        List<String> list(String name) {
            List<String> list = new ArrayList<>();
            if (json != null && json.has(name) && json.get(name).isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray(name)) {
                    list.add(e.getAsString());
                }
            }
            return list;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private static void handle(HttpExchange ex, int port) throws IOException {
        try {
            Req req = parse(ex);
            Object answer;
            synchronized (store) {
                answer = port == 8084 ? route8084(req) : route8083(req);
            }
            if (answer == null) {
                send(ex, 404, "application/json;charset=utf-8", "{\"success\":false,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, contentType(req.path), (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".wav")) {
            return "audio/wav";
        }
        return "application/octet-stream";
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getAddress().getHostAddress();
        }
        req.host = host.replaceAll(":\\d+$", "");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), req);
            }
        } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
            req.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: 以 "--boundary" 分段, 每段头部后空行, 内容到下一个 "\r\n--boundary" 为止 */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                req.fileNames.add(new String[]{field, file.group(1)});
                req.fileBodies.add(data);
            } else {
                req.params.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- 8084: /yunhetest, /snapShot

    private static Object route8084(Req req) {
        String path = req.path;
        if (path.startsWith("/yunhetest/upload/")) {
            return store.files.get(path.substring("/yunhetest/upload/".length()));
        }
        if (path.startsWith("/snapShot/files/")) {
            return store.files.get(path.substring("/snapShot/files/".length()));
        }
        switch (path) {
            case "/yunhetest/user/Login":
                return login(req);
            case "/yunhetest/user/Register":
                return register(req);
            case "/yunhetest/user/SetPassword":
                return setPassword(req);
            case "/yunhetest/user/doUpload":
                return doUpload(req);
            case "/yunhetest/user/doUploadMore":
                return doUploadMore(req);
            case "/yunhetest/user/doUploadvoices":
                return doUploadvoices(req);
            case "/yunhetest/gonggao/uploadYinhuan":
                return uploadYinhuan(req);
            case "/yunhetest/gonggao/Yijianfankui":
                return yijianfankui(req);
            case "/yunhetest/gonggao/Getgonggao":
                return getGonggao(req);
            case "/yunhetest/gonggao/GetYinhuaninfo":
                return getYinhuaninfo(req);
            case "/yunhetest/banner/GetBanner":
                return getBanner();
            default:
                return null;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg);
    }

    private static Object login(Req req) {
        Store.User u = store.userByPhone(req.p("user_NAME"));
        if (u == null || !u.usrr_PASSWORD.equals(req.p("usrr_PASSWORD"))) {
            return fail("用户名或密码错误");
        }
        return map("success", true, "msg", "登录成功", "data", u);
    }

    private static Object register(Req req) {
        String phone = req.p("user_PHONE");
        String pass = req.p("usrr_PASSWORD");
        if (phone == null || phone.isEmpty() || pass == null || pass.isEmpty()) {
            return fail("手机号和密码不能为空");
        }
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        Store.User u = new Store.User();
        for (Store.User o : store.users) {
            u.ids = Math.max(u.ids, o.ids);
        }
        u.ids++;
        u.user_PHONE = phone;
        u.user_NAME = req.p("user_NAME") == null ? phone : req.p("user_NAME");
        u.usrr_PASSWORD = pass;
        u.user_REGISTER = Store.now();
        store.users.add(u);
        return map("success", true, "msg", "注册成功", "data", u);
    }

    private static Object setPassword(Req req) {
        Store.User u = store.user(req.p("ids"));
        String pass = req.p("usrr_PASSWORD");
        if (u == null || pass == null || pass.isEmpty()) {
            return fail("修改失败");
        }
        u.usrr_PASSWORD = pass;
        return map("success", true, "msg", "修改成功", "data", u);
    }

    /** 保存上传的文件, 返回新文件名 (保留原扩展名) */
    private static String saveUpload(int i, Req req, String defExt) {
        String original = req.fileNames.get(i)[1];
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : defExt;
        String name = "up" + System.currentTimeMillis() + "_" + (++uploadCount) + ext;
        store.files.put(name, req.fileBodies.get(i));
        return name;
    }

    private static Object doUpload(Req req) {
        Store.User u = store.user(req.p("userid"));
        if (u == null || req.fileNames.isEmpty()) {
            return map("status", 0, "msg", "上传失败");
        }
        u.user_HEADIMG = saveUpload(0, req, ".jpg");
        return map("status", 1, "img", u.user_HEADIMG);
    }

    private static Object doUploadMore(Req req) {
        if (req.fileNames.isEmpty()) {
            return map("status", 0, "msg", "没有文件");
        }
        for (byte[] body : req.fileBodies) {
            if (body.length == 0) {
                return map("status", 0, "msg", "文件为空");
            }
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < req.fileNames.size(); i++) {
            names.add(saveUpload(i, req, ".jpg"));
        }
        return map("status", 1, "img", names);
    }

    private static Object doUploadvoices(Req req) {
        if (req.fileNames.isEmpty()) {
            return map("status", 0, "msg", "没有文件");
        }
        return map("status", 1, "img", saveUpload(0, req, ".wav"));
    }

    private static Object uploadYinhuan(Req req) {
        Store.User u = store.user(req.p("userid"));
        List<String> imgs = req.list("imgs");
        if (u == null || imgs.isEmpty()) {
            return fail("上报失败");
        }
        Store.Hazard h = new Store.Hazard();
        for (Store.Hazard o : store.hazards) {
            h.ids = Math.max(h.ids, o.ids);
        }
        h.ids++;
        h.userid = String.valueOf(u.ids);
        h.bt = req.p("bt");
        h.nr = req.p("nr");
        h.address = req.p("address");
        h.user_AREA = req.p("user_AREA");
        h.ico = req.p("ico") == null ? imgs.get(0) : req.p("ico");
        h.imgs.addAll(imgs);
        String voice = req.p("voicesurl");
        if (voice != null && !voice.isEmpty()) {
            h.imgs.add(voice);
        }
        h.sj = Store.now();
        store.hazards.add(h);
        store.addProgress(h, 1, "已接收举报");
        return map("success", true, "msg", "上报成功", "data", u);
    }

    private static Object yijianfankui(Req req) {
        String content = req.p("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("请填写反馈内容");
        }
        Store.Feedback f = new Store.Feedback();
        f.userid = req.p("userid");
        f.content = content;
        f.time = Store.now();
        store.feedback.add(f);
        return map("success", true, "msg", "感谢您的反馈");
    }

    /** 第 rn 到 rownum-1 条 (从 1 数起) */
    private static <T> List<T> page(List<T> all, Req req) {
        int from = Math.max(1, req.num("rn", 1)) - 1;
        int to = Math.min(all.size(), req.num("rownum", Integer.MAX_VALUE) - 1);
        return from >= to ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
    }

    private static Object getGonggao(Req req) {
        List<Store.Notice> all = new ArrayList<>(store.notices);
        all.sort((a, b) -> a.sj.equals(b.sj) ? b.id - a.id : b.sj.compareTo(a.sj));
        return map("success", true, "data", page(all, req));
    }

    private static Object getBanner() {
        List<Object> data = new ArrayList<>();
        for (String b : store.banners) {
            data.add(map("img", b));
        }
        return map("success", true, "data", data);
    }

    private static Object getYinhuaninfo(Req req) {
        Store.Hazard h = store.hazard(req.p("ids"));
        if (h == null) {
            return fail("隐患不存在");
        }
        Map<String, Object> yinhuan = map("address", h.address, "bt", h.bt, "ico", h.ico, "ids", h.ids,
                "img", h.imgs.isEmpty() ? null : h.imgs.get(0), "nr", h.nr, "sj", h.sj, "userid", h.userid);
        List<Object> cgpic = new ArrayList<>();
        if (h.reply != null) {
            for (int i = 0; i < h.reply.imgs.size(); i++) {
                cgpic.add(map("ids", i + 1, "imgs", h.reply.imgs.get(i), "yinhuanid", String.valueOf(h.ids)));
            }
        }
        List<Object> pj = null;
        Store.Rating r = store.rating(h.ids);
        if (r != null) {
            pj = new ArrayList<>();
            pj.add(map("address", h.address, "bt", h.bt, "chulisudu", r.chulisudu, "fankuijishi", r.fankuijishi,
                    "nr", h.nr, "pingjiatime", r.pingjiatime, "reamk", r.reamk, "zhenggaidaowei", r.zhenggaidaowei,
                    "img", h.imgs));
        }
        return map("success", true, "msg", "查询成功", "currState", String.valueOf(h.state),
                "yinhuanData", map("yinhuan", yinhuan, "imgs", h.imgs),
                "cgpic", cgpic, "pj", pj, "yinhuanlist", Store.progressNewestFirst(h));
    }

    // ---------------------------------------------------------------- 8083: /suishoupai, /jstsh

    private static Object route8083(Req req) {
        switch (req.path) {
            case "/jstsh/servlet/UserServlet":
                return "yanzhengma".equals(req.p("operation")) ? smsCode(req) : null;
            case "/suishoupai/demo1.html":
                return noticePage(req);
            case "/suishoupai/servlet/UserServlet":
                break;
            default:
                return null;
        }
        String op = req.p("operation");
        switch (op == null ? "" : op) {
            case "wangjimima":
                return wangjimima(req);
            case "wodeyinhuan":
                return wodeyinhuan(req);
            case "yinhuanxiangqing":
                return yinhuanxiangqing(req);
            case "zhenggaitupian":
                return zhenggaitupian(req);
            case "fankuixinxi":
                return fankuixinxi(req);
            case "pingjiaxinxi":
                return pingjiaxinxi(req);
            case "wodepingjia":
                return wodepingjia(req);
            case "jifenmingxi":
                return jifenmingxi(req);
            case "fabuyinhuansongjifen":
                return fabuyinhuansongjifen(req);
            default:
                return map("success", false, "code", 400, "msg", "未知操作: " + op);
        }
    }

    /** 短信网关: 为该手机号生成 6 位验证码 */
    private static Object smsCode(Req req) {
        String phone = req.p("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return map("code", 400, "msg", "手机号不合法");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        store.smsCodes.put(phone, code);
        return map("code", 200, "randNum", code);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object noticePage(Req req) {
        Store.Notice n = store.notice(req.p("ids"));
        if (n == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(n.bt) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h2>" + escape(n.bt) + "</h2><p>" + escape(n.sj) + "</p>"
                + "<img src=\"http://" + req.host + ":8084/snapShot/files" + n.ico + "\" width=\"100%\">"
                + "<div>" + n.nr + "</div></body></html>";
    }

    private static Object wangjimima(Req req) {
        Store.User u = store.userByPhone(req.p("phone"));
        String pass = req.p("password");
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (pass == null || pass.isEmpty()) {
            return fail("密码不能为空");
        }
        u.usrr_PASSWORD = pass;
        return map("success", true, "msg", "修改密码成功", "data", u);
    }

    /** tag=2: 所有隐患; tag=1: 用户 uid 在 state 列表里的隐患 (1 处理中, 2 待评价, 3 已完成) */
    private static Object wodeyinhuan(Req req) {
        String tag = req.p("tag");
        List<Object> rows = new ArrayList<>();
        if ("2".equals(tag)) {
            for (Store.Hazard h : store.hazardsNewestFirst()) {
                rows.add(map("ids", String.valueOf(h.ids), "bt", h.bt, "nr", h.nr, "sj", h.sj, "ico", h.ico));
            }
        } else if ("1".equals(tag)) {
            int list = req.num("state", 0);
            String uid = req.p("uid");
            for (Store.Hazard h : store.hazardsNewestFirst()) {
                int in = h.state <= 3 ? 1 : h.state == 4 ? 2 : 3;
                if (h.userid.equals(uid) && in == list) {
                    rows.add(map("ids", String.valueOf(h.ids), "bt", h.bt, "address", h.address, "sj", h.sj, "ico", h.ico));
                }
            }
        } else {
            return fail("tag 参数错误");
        }
        return map("success", true, "data", page(rows, req));
    }

    private static Object yinhuanxiangqing(Req req) {
        Store.Hazard h = store.hazard(req.p("ids"));
        List<Object> rows = new ArrayList<>();
        if (h == null) {
            return map("code", 404, "message", "隐患不存在", "yinhuanlist", rows);
        }
        for (Store.Progress p : Store.progressNewestFirst(h)) {
            rows.add(map("cureestate", String.valueOf(p.cureestate), "reamk", p.reamk, "shijian", p.shijian, "statestr", p.statestr));
        }
        return map("code", 200, "message", "查询成功", "yinhuanlist", rows);
    }

    /** 整改照片是完整地址 (SuccessAdapter 按原样加载), 用请求自己的主机名拼成 */
    private static Object zhenggaitupian(Req req) {
        Store.Hazard h = store.hazard(req.p("yinhuanid"));
        List<Object> list = new ArrayList<>();
        if (h == null || h.reply == null) {
            return map("code", 404, "message", "暂无反馈", "list", list);
        }
        Store.Reply r = h.reply;
        for (String img : r.imgs) {
            list.add(map("IMG", "http://" + req.host + ":8084/yunhetest/upload/" + img));
        }
        return map("code", 200, "message", "查询成功", "FEEDBACK_INFO", r.FEEDBACK_INFO, "DEPT_NAME", r.DEPT_NAME,
                "RECTIFICATION", r.RECTIFICATION, "SUDEHIDDENDANGER", r.SUDEHIDDENDANGER, "ZHENGGAI", r.ZHENGGAI,
                "REAMK", r.REAMK, "STATE", r.STATE, "list", list);
    }

    private static Object fankuixinxi(Req req) {
        Store.Hazard h = store.hazard(req.p("yinhuanid"));
        if (h == null || h.reply == null) {
            return map("code", "404");
        }
        return map("code", "200", "FEEDBACK_INFO", h.reply.FEEDBACK_INFO, "RECTIFICATION", h.reply.RECTIFICATION,
                "ZHENGGAI", h.reply.ZHENGGAI);
    }

    /** 记录评价, 隐患进入 "已完成" */
    private static Object pingjiaxinxi(Req req) {
        Store.Hazard h = store.hazard(req.p("yihuanid"));
        if (h == null) {
            return map("code", 404, "message", "隐患不存在");
        }
        if (h.state != 4 || store.rating(h.ids) != null) {
            return map("code", 400, "message", "该隐患当前不能评价");
        }
        Store.Rating r = new Store.Rating();
        r.yihuanid = h.ids;
        r.userid = req.p("userid");
        r.chulisudu = String.valueOf(req.num("chulisudu", 0));
        r.zhenggaidaowei = String.valueOf(req.num("zhenggaidaowei", 0));
        r.fankuijishi = String.valueOf(req.num("fankuijishi", 0));
        r.reamk = req.p("reamk");
        r.zhenggaineirong = req.p("zhenggaineirong");
        r.pingjiatime = Store.now();
        store.ratings.add(r);
        store.addProgress(h, 5, "用户已评价");
        return map("code", 200, "message", "评价成功");
    }

    private static Object wodepingjia(Req req) {
        String uid = req.p("u");
        List<Object> rows = new ArrayList<>();
        for (int i = store.ratings.size() - 1; i >= 0; i--) {
            Store.Rating r = store.ratings.get(i);
            if (r.userid != null && r.userid.equals(uid)) {
                rows.add(map("YIHUANID", String.valueOf(r.yihuanid), "CHULISUDU", r.chulisudu, "FANKUIJISHI", r.fankuijishi,
                        "ZHENGGAIDAOWEI", r.zhenggaidaowei, "REAMK", r.reamk, "ZHENGGAINEIRONG", r.zhenggaineirong,
                        "PINGJIATIME", r.pingjiatime));
            }
        }
        return map("code", 200, "message", "查询成功", "List", page(rows, req));
    }

    private static Object jifenmingxi(Req req) {
        String uid = req.p("uid");
        List<Object> rows = new ArrayList<>();
        for (int i = store.points.size() - 1; i >= 0; i--) {
            Store.Point p = store.points.get(i);
            if (p.uid.equals(uid)) {
                rows.add(map("jifen", p.jifen, "jifentime", p.jifentime, "laiyuan", p.laiyuan));
            }
        }
        return map("success", true, "msg", "查询成功", "data", rows);
    }

    /** 发布隐患送一分 */
    private static Object fabuyinhuansongjifen(Req req) {
        Store.User u = store.user(req.p("uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        Store.Point p = new Store.Point();
        p.uid = String.valueOf(u.ids);
        p.jifen = "1";
        p.jifentime = Store.now();
        p.laiyuan = "发布隐患";
        store.points.add(p);
        return map("success", true, "msg", "积分+1");
    }
}
