/*
 * Local replacement server. It stands in for the hosts the app talks to and that can't be had
 * here: the resource server (resource_url: category sync, grade / publisher / volume lists, the
 * book catalogue and detail, packet and cover downloads, download counts, authorization,
 * recording uploads, update check), the user centre (user_url: login, register, password change
 * and reminder, profile, head images, operation log), the app-service host (appsvc_url: push
 * messages, recommended apps, feedback, app probe uploads), the payment host (paid ids, trade
 * list, cancel a trade: a billing stand-in where nothing is paid unless a test adds a trade) and
 * the analytics host.
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). Books are the packets in
 * stubs/server/data with a metadata file beside each; what the server receives is kept in
 * target/localserver/<port>/.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalServer {

    public static final int DEFAULT_PORT = 18765;
    private static final String FREE = "免费";
    private static final String RC4_KEY = "recitebook-local";
    private static final File DATA = new File("stubs/server/data");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final File work;
    private final Map<String, Object> categories;
    private final Map<String, Map<String, Object>> books = new TreeMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> heads = new HashMap<>();
    private final List<Map<String, Object>> trades = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private int tradeCount;
    private int messageCount;
    private int recordingCount;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        work = new File("target/localserver/" + server.getAddress().getPort());
        delete(work);
        work.mkdirs();
        categories = Json.object(read(new File(DATA, "categories.json")));
        File[] packets = DATA.listFiles((d, n) -> n.endsWith(".edp"));
        for (File f : packets) {
            String code = f.getName().substring(0, f.getName().length() - 4);
            books.put(code, Json.object(read(new File(DATA, code + ".json"))));
            downloads.put(code, 0);
        }
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("local server on " + s.base + ", data " + DATA.getAbsolutePath());
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Adds a trade of a user for a catalogued book, paid or not, and answers its trade id. */
    public synchronized String addTrade(String username, String bookId, boolean paid) {
        Map<String, Object> book = books.get(bookId);
        String now = now();
        String id = String.format("%s%06d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), ++tradeCount);
        trades.add(map("tradeid", id, "username", username, "bookId", bookId, "body", book.get("ResourceName"),
                "subject", book.get("ResourceName"), "price", book.get("Price"), "createtime", now,
                "paymenttime", paid ? now : "", "tradestate", paid ? 1 : 0,
                "imageurl", base + "/files/books/" + bookId + ".jpg"));
        return id;
    }

    /** Queues a push message ("type=1#summary=S#title=T#text=X"); the next poll delivers it once. */
    public synchronized void queueMessage(String content) {
        messages.add(content);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String[] p = path.substring(1).split("/");
            if (p[0].equals("files") && p.length > 2) {
                files(ex, p, q);
            } else {
                synchronized (this) {
                    if (p[0].equals("resource") && p.length > 1) {
                        resource(ex, p, q);
                    } else if (p[0].equals("user") && p.length > 2) {
                        user(ex, p[2], q);
                    } else if (p[0].equals("appsvc") && p.length > 2) {
                        appsvc(ex, p[p.length - 1], q);
                    } else if (p[0].equalsIgnoreCase("OnlinePayment") && p.length > 1) {
                        payment(ex, p[1].toLowerCase(Locale.ROOT), q);
                    } else if (p[0].equals("elpmonitor") && p.length > 1) {
                        String data = ex.getRequestHeaders().getFirst("data");
                        append("analytics.txt", p[1] + " " + (data == null ? "" : decode(data)));
                        json(ex, result("true"));
                    } else {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            // the client went away (DownloadTask reads only the length of its first GET)
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- resource server: <resource_url>/<appid>/..., <resource_url>/authorization, /update/<appid>

    private void resource(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        if (p[1].equals("authorization")) {
            json(ex, result("true"));
            return;
        }
        if (p[1].equals("update")) {
            json(ex, Json.parse(read(new File(DATA, "update.json")).replace("{base}", base)));
            return;
        }
        String appId = p[1];
        String rest = String.join("/", Arrays.copyOfRange(p, 2, p.length));
        switch (rest) {
            case "syncinfo":
                json(ex, syncinfo(ex.getRequestHeaders().getFirst("download_list")));
                break;
            case "category/grade":
            case "category/publisher":
            case "category/volume":
                json(ex, category(rest.substring(9), appId));
                break;
            case "resource":
                List<Object> list = new ArrayList<>();
                List<String> codes = new ArrayList<>(books.keySet());
                codes.sort(Comparator.comparingInt(c -> ((Number) books.get(c).get("serialnumber")).intValue()));
                for (String code : codes) {
                    Map<String, Object> b = books.get(code);
                    if (matches(q.get("publisher"), b.get("publisher")) && matches(q.get("grade"), b.get("grade"))
                            && matches(q.get("volume"), b.get("volume"))) {
                        list.add(book(code, false));
                    }
                }
                json(ex, list);
                break;
            case "resource/getbook":
                String id = q.get("bookid");
                json(ex, books.containsKey(id) ? List.of(book(id, true)) : List.of());
                break;
            case "downcount":
                String key = q.get("key");
                if (downloads.containsKey(key)) {
                    downloads.put(key, downloads.get(key) + 1);
                    json(ex, result("true"));
                } else {
                    json(ex, fail("没有这本书"));
                }
                break;
            case "upload":
                Map<String, byte[]> parts = multipart(ex);
                String name = String.format("%03d-%s", ++recordingCount, text(parts.get("speexname")));
                File dir = new File(work, "recordings");
                dir.mkdirs();
                Files.write(new File(dir, name + ".speex").toPath(), parts.getOrDefault("speex", new byte[0]));
                StringBuilder fields = new StringBuilder();
                for (String f : new String[] {"username", "speexname", "result", "imei", "imsi"}) {
                    fields.append(f).append('=').append(text(parts.get(f))).append('\n');
                }
                Files.write(new File(dir, name + ".txt").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
                json(ex, result("true"));
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> syncinfo(String header) {
        List<String> keys = new ArrayList<>(categories.keySet());
        if (header != null) {
            keys.clear();
            for (Object o : (List<?>) Json.object(header).get("download_list")) {
                keys.add(String.valueOf(((Map<?, ?>) o).get("key")));
            }
        }
        List<Object> list = new ArrayList<>();
        for (String k : keys) {
            Map<?, ?> c = (Map<?, ?>) categories.get(k);
            if (c != null) {
                list.add(map("key", k, "lastmodifiedtime", c.get("lastmodifiedtime")));
            }
        }
        return map("download_list", list);
    }

    private List<Object> category(String kind, String appId) {
        Map<?, ?> c = (Map<?, ?>) categories.get("category/" + kind + "/list");
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) c.get("items")) {
            Map<?, ?> item = (Map<?, ?>) o;
            list.add(map("Category", kind, "Code", item.get("Code"), "ProductId", appId, "Value", item.get("Value"),
                    "code", item.get("Code"), "value", item.get("Value"),
                    "CreateTime", c.get("lastmodifiedtime"), "ModifyTime", c.get("lastmodifiedtime")));
        }
        return list;
    }

    private static boolean matches(String wanted, Object code) {
        return wanted == null || wanted.isEmpty() || wanted.equals(code);
    }

    private Map<String, Object> book(String code, boolean detail) throws IOException {
        Map<String, Object> b = books.get(code);
        Map<String, Object> ext = map("resource", base + "/files/books/" + code + ".edp",
                "charge_resouce", base + "/files/charge/" + code + ".edp",
                "thumbnail", base + "/files/books/" + code + ".jpg",
                "grade", categoryRef("grade", b.get("grade")),
                "publisher", categoryRef("publisher", b.get("publisher")),
                "volume", categoryRef("volume", b.get("volume")));
        Map<String, Object> m = map("key", code, "name", b.get("ResourceName"),
                "serialnumber", ((Number) b.get("serialnumber")).intValue(), "code", code,
                "description", b.get("description"), "resourcetype", "passage",
                "CreateTime", b.get("CreateTime"), "ResourceID", b.get("ResourceID"),
                "ResourceName", b.get("ResourceName"), "ModifyTime", b.get("ModifyTime"),
                "Price", b.get("Price"), "ExtensionInfo", ext);
        if (detail) {
            File packet = new File(DATA, code + ".edp");
            m.put("Creator", b.get("Creator"));
            m.put("DownloadCount", String.valueOf(downloads.get(code)));
            m.put("ResourceJSON", map("size", String.format(Locale.ROOT, "%.2f", packet.length() / 1048576.0),
                    "words", samplePassage(packet)));
        }
        return m;
    }

    private Map<String, Object> categoryRef(String kind, Object code) {
        Object name = "";
        for (Object o : (List<?>) ((Map<?, ?>) categories.get("category/" + kind + "/list")).get("items")) {
            if (((Map<?, ?>) o).get("Code").equals(code)) {
                name = ((Map<?, ?>) o).get("Value");
            }
        }
        return map("code", code, "id", code, "name", name);
    }

    /** The sentence JSON of the packet's first passage (units.txt -> unit entry -> SyncopateFile). */
    private static String samplePassage(File packet) throws IOException {
        try (ZipFile zip = new ZipFile(packet)) {
            Map<?, ?> unit = (Map<?, ?>) ((List<?>) Json.object(entry(zip, "units.txt")).get("Units")).get(0);
            Map<?, ?> passage = (Map<?, ?>) ((List<?>) Json.object(entry(zip, (String) unit.get("Key"))).get("Passages")).get(0);
            return entry(zip, (String) passage.get("SyncopateFile"));
        }
    }

    private static String entry(ZipFile zip, String name) throws IOException {
        return new String(entryBytes(zip, name), StandardCharsets.UTF_8);
    }

    private static byte[] entryBytes(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        try (InputStream in = zip.getInputStream(e)) {
            return in.readAllBytes();
        }
    }

    // ---- files: packets, covers, paid packets, head images, app packages

    private void files(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        String name = p[2];
        String code = name.replaceAll("\\.[^.]*$", "");
        File packet = new File(DATA, code + ".edp");
        if (p[1].equals("books") && books.containsKey(code) && name.endsWith(".edp")) {
            sendRange(ex, Files.readAllBytes(packet.toPath()), "application/octet-stream");
        } else if (p[1].equals("books") && books.containsKey(code) && name.endsWith(".jpg")) {
            try (ZipFile zip = new ZipFile(packet)) {
                sendRange(ex, entryBytes(zip, "cover.jpg"), "image/jpeg");
            }
        } else if (p[1].equals("charge") && books.containsKey(code)) {
            if (paidFor(q.get("token"), code)) {
                sendRange(ex, Files.readAllBytes(packet.toPath()), "application/octet-stream");
            } else {
                // a 3-byte body is what DownloadTask takes for a refused paid download
                send(ex, 200, "text/plain", "err".getBytes(StandardCharsets.US_ASCII));
            }
        } else if (p[1].equals("head") && headOf(code) != null) {
            sendRange(ex, headOf(code), "image/jpeg");
        } else if (p[1].equals("apps") && new File(DATA, "apps/" + name).isFile() && !name.startsWith(".")) {
            sendRange(ex, Files.readAllBytes(new File(DATA, "apps/" + name).toPath()), "application/octet-stream");
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized byte[] headOf(String username) {
        return heads.get(username);
    }

    private synchronized boolean paidFor(String token, String code) {
        if (FREE.equals(books.get(code).get("Price"))) {
            return true;
        }
        String user = null;
        for (Map<String, String> a : accounts.values()) {
            if (token != null && token.equals(a.get("token"))) {
                user = a.get("username");
            }
        }
        for (Map<String, Object> t : trades) {
            if (t.get("username").equals(user) && t.get("bookId").equals(code) && t.get("tradestate").equals(1)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the bytes, or the part a Range header asks for (206 with Content-Range). */
    private static void sendRange(HttpExchange ex, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, type, data);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        int len = data.length;
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long from;
            long to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
                to = len - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
            }
            if (from <= to && from < len) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
                send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
        send(ex, 416, type, new byte[0]);
    }

    // ---- user centre: <user_url>/<appid>/...

    private void user(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        switch (op) {
            case "login":
                Map<String, Object> in = decrypt(q.get("get"));
                if (in == null) {
                    json(ex, fail("请求无效"));
                } else if ("1".equals(q.get("Type"))) {
                    Map<String, String> a = find(str(in.get("username")));
                    if (a == null || a.get("pwd").isEmpty() || !a.get("pwd").equals(str(in.get("pwd")))) {
                        json(ex, fail("用户名或密码错误"));
                    } else {
                        json(ex, loggedIn(a));
                    }
                } else {
                    String openId = str(in.get("OpenID"));
                    if (openId.isEmpty()) {
                        json(ex, fail("登录信息无效"));
                    } else {
                        Map<String, String> a = accounts.get(openId);
                        if (a == null) {
                            a = account(openId, "", "", "");
                            a.put("memo", str(in.get("OAuthFrom")));
                        }
                        json(ex, loggedIn(a));
                    }
                }
                break;
            case "register":
                in = decrypt(q.get("get"));
                String name = in == null ? "" : str(in.get("username")).toLowerCase(Locale.ROOT);
                if (name.isEmpty() || str(in.get("pwd")).isEmpty() || str(in.get("email")).isEmpty()) {
                    json(ex, fail("请填写用户名、密码和邮箱"));
                } else if (!str(in.get("pwd")).equals(str(in.get("ensurepwd")))) {
                    json(ex, fail("两次输入的密码不一致"));
                } else if (find(name) != null || find(str(in.get("email"))) != null) {
                    json(ex, fail("用户名或邮箱已被注册"));
                } else {
                    Map<String, String> a = account(name, str(in.get("pwd")), str(in.get("email")), str(in.get("name")));
                    a.put("birthday", str(in.get("birthday")));
                    a.put("sex", str(in.get("sex")));
                    a.put("grade", str(in.get("grade")));
                    json(ex, map("result", "true", "token", a.get("token")));
                }
                break;
            case "modify":
                in = decrypt(q.get("get"));
                Map<String, String> a = in == null ? null : accounts.get(str(in.get("username")));
                if (a == null || !a.get("pwd").equals(str(in.get("pwd")))) {
                    json(ex, fail("原密码错误"));
                } else if (str(in.get("new_pwd")).isEmpty()) {
                    json(ex, fail("新密码不能为空"));
                } else {
                    a.put("pwd", str(in.get("new_pwd")));
                    json(ex, result("true"));
                }
                break;
            case "findpassword":
                a = accounts.get(str(q.get("username")));
                if (a == null || a.get("email").isEmpty() || !a.get("email").equalsIgnoreCase(str(q.get("email")))) {
                    json(ex, fail("用户名与邮箱不匹配"));
                } else {
                    append("mail.txt", "to " + a.get("email") + ": password reminder for " + a.get("username"));
                    json(ex, map("result", "true", "msg", "找回密码邮件已发送至您的邮箱"));
                }
                break;
            case "update":
                a = accounts.get(str(q.get("username")));
                if (a == null) {
                    json(ex, fail("用户不存在"));
                } else {
                    for (String f : new String[] {"name", "email", "birthday", "sex", "grade"}) {
                        if (q.containsKey(f)) {
                            a.put(f, q.get(f));
                        }
                    }
                    json(ex, result("true"));
                }
                break;
            case "uploadimage":
                Map<String, byte[]> parts = multipart(ex);
                a = accounts.get(text(parts.get("username")));
                if (a == null || parts.get("photo") == null) {
                    json(ex, fail("用户不存在"));
                } else {
                    heads.put(a.get("username"), parts.get("photo"));
                    File dir = new File(work, "heads");
                    dir.mkdirs();
                    Files.write(new File(dir, a.get("username") + ".jpg").toPath(), parts.get("photo"));
                    a.put("url", base + "/files/head/" + a.get("username") + ".jpg");
                    a.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    json(ex, map("result", "true", "netpath", a.get("url"), "timestamp", a.get("timestamp")));
                }
                break;
            case "useroperation":
                append("useroperation.txt", str(q.get("username")) + " " + str(q.get("operation")) + " " + str(q.get("src")));
                json(ex, result("true"));
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, String> account(String username, String pwd, String email, String name) {
        Map<String, String> a = new HashMap<>();
        a.put("username", username);
        a.put("pwd", pwd);
        a.put("email", email);
        a.put("name", name);
        for (String f : new String[] {"birthday", "sex", "grade", "url", "timestamp", "memo"}) {
            a.put(f, "");
        }
        a.put("token", UUID.randomUUID().toString().replace("-", ""));
        accounts.put(username, a);
        return a;
    }

    /** The account of a user name or e-mail address (log in takes either). */
    private Map<String, String> find(String nameOrEmail) {
        for (Map<String, String> a : accounts.values()) {
            if (a.get("username").equalsIgnoreCase(nameOrEmail)
                    || !a.get("email").isEmpty() && a.get("email").equalsIgnoreCase(nameOrEmail)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> loggedIn(Map<String, String> a) {
        a.put("token", UUID.randomUUID().toString().replace("-", ""));
        return map("result", "true", "email", a.get("email"), "token", a.get("token"),
                "userinfo", map("Name", a.get("name"), "Birthday", a.get("birthday"), "Username", a.get("username"),
                        "url", a.get("url"), "timestamp", a.get("timestamp"), "Sex", a.get("sex"), "Grade", a.get("grade")));
    }

    /** get= payload: hex, RC4 with the shared key, UTF-8 JSON. */
    private static Map<String, Object> decrypt(String hex) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = RC4_KEY.getBytes(StandardCharsets.US_ASCII);
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            for (int k = 0, i = 0, j = 0; k < b.length; k++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                b[k] ^= s[(s[i] + s[j]) & 0xff];
            }
            return Json.object(new String(b, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- app-service host: <appsvc_url>/message/...

    private void appsvc(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        switch (op) {
            case "msgpush.php":
                if (messages.isEmpty()) {
                    json(ex, "null");
                } else {
                    List<Object> list = new ArrayList<>();
                    for (String m : messages) {
                        list.add(map("id", String.valueOf(++messageCount), "content", m, "version", "1"));
                    }
                    messages.clear();
                    json(ex, map("result", list));
                }
                break;
            case "apprecom.php":
                json(ex, Json.parse(read(new File(DATA, "apps.json")).replace("{base}", base)));
                break;
            case "appprobe.php":
                append("appprobe.txt", Json.write(params(body(ex))));
                json(ex, result("true"));
                break;
            case "userback.php":
                Map<String, String> form = params(body(ex));
                if (str(form.get("content")).trim().isEmpty()) {
                    json(ex, fail("反馈内容为空"));
                } else {
                    append("feedback.txt", Json.write(form));
                    json(ex, result("true"));
                }
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- payment host: /OnlinePayment/select_trade.php, trade_manager.php, /Onlinepayment/del_trade.php

    private void payment(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        if (op.equals("del_trade.php")) {
            for (Iterator<Map<String, Object>> it = trades.iterator(); it.hasNext(); ) {
                Map<String, Object> t = it.next();
                if (t.get("tradeid").equals(q.get("tradeid")) && t.get("tradestate").equals(0)) {
                    it.remove();
                    send(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 200, "text/plain", "fail".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String user = str(params(body(ex)).get("username"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : trades) {
            if (!user.isEmpty() && t.get("username").equals(user)) {
                if (op.equals("trade_manager.php")) {
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.remove("username");
                    list.add(row);
                } else if (t.get("tradestate").equals(1)) {
                    list.add(t.get("bookId"));
                }
            }
        }
        if (op.equals("trade_manager.php") || op.equals("select_trade.php")) {
            json(ex, map("result", list));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers

    private static Map<String, Object> result(String r) {
        return map("result", r);
    }

    private static Map<String, Object> fail(String msg) {
        return map("result", "false", "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        String s = body instanceof String ? (String) body : Json.write(body);
        send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void append(String file, String line) throws IOException {
        Files.write(new File(work, file).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void delete(File f) throws IOException {
        if (f.exists()) {
            try (var walk = Files.walk(f.toPath())) {
                walk.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
            }
        }
    }
}
