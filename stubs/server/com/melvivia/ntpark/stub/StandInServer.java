/*
 * StandInServer: a stand-in for the app's REST server (the real one, at http://<host>/api/..., can't
 * be had). Plain JDK only (com.sun.net.httpserver and a small JSON reader/writer below): a generic
 * in-memory JSON store driven by a seed file and a route table, with no canned answers.
 *
 * Every answer is JSON with HTTP 200 and a JSON "code" (200 ok, 401 no valid token, 500 failure);
 * an unknown route gets HTTP 404. All routes but login and profile/* need the header
 * "authorization: <token>" (the raw token from login).
 *
 * Fixed routes (under /api/): POST login, GET getInfo, GET daily/ssdzx/getTenderByUserId,
 * POST common/uploadImage (multipart part "file"; answers fileName "/yyyy/MM/dd/<uuid>.<ext>", which
 * the app appends to ".../api/profile/upload" or ".../api/profile/thumb"), and
 * GET profile/upload/<fileName> and profile/thumb/<fileName> (same bytes).
 *
 * Seed file: {"users": [{"username", "password", "companyFlag" (checked when both sides give one),
 *   "user": {the getInfo user object: userId, userName, nickName, dept{...}, roles[{roleKey...}]...}}],
 *   "tenders": {username: [{tenderId, tenderName}]}, "collections": {name: [rows]},
 *   "files": {fileName: text content}}. Every "${server}" in it becomes http://127.0.0.1:<port>, and
 *   every "${month}" the current month (yyyy-MM), so seed rows can belong to it.
 *
 * Route table (stubs/server/routes.json): {"routes": [{"method", "path" (under /api/, "{name}"
 *   segments become request parameters), "collection", "answer": "list" | "one" | "store",
 *   optional "at" (where rows/row go: "rows", "data", "data.list", any key; default "rows" for a
 *   list, "data" for one), "where" {field: value} (fixed filter), "set" {field: value} (set on the
 *   written row; a dotted field such as "czYs.czStatus" sets a field of a nested object, and "$id"
 *   is the written row's id), "default" {field: value} (set on an inserted row that lacks the field),
 *   "lookup" {field: [collection, its key field, the written row's field, field to take]}
 *   (names the written row refers to, as the real server joins them: e.g. "positionName":
 *   ["position", "id", "positionId", "name"]), "key" (the parameter naming the row to update,
 *   default "id"), "match" (the row field that parameter is compared with, default "id"),
 *   "flatten" (a body field holding an object whose fields are also put on the row, so a nested
 *   form can be listed and filtered), "into" (a store merges the body into that nested object of
 *   the named row instead of the row itself), "prefix" {field: parameter} (a row's field must begin
 *   with that request parameter, e.g. "khDate": "month" for the rows of a month), "tally"
 *   [collection, its key field, the written row's field, {field: "$count" | "$sum.<field>" | value}]
 *   (after a store, the rows of that collection whose key equals the written row's field get the
 *   number of the written collection's rows sharing that field, a field's sum over them, or the
 *   value: e.g. a unit's count of survey points and their areas), "optional" true (a "one" that finds
 *   no row answers code 200 with no data)}]}.
 *   Values in "where"/"set" may be "$user.<path>" (the token's user object, e.g. "$user.dept.deptId",
 *   "$user.roles.0.roleName"), "$tender.<path>" (the user's first tender, as getTenderByUserId
 *   gives it) or "$now" (or "$today", yyyy-MM-dd); "with" {key: {"collection", optional "where",
 *   "prefix"}} (a "one" answer also carries, under key, that collection's rows matching the
 *   request's parameters, the "where" and the "prefix").
 * - list: rows whose fields equal the request's parameters (query, form, JSON body, path) of the
 *   same name (params a row lacks are ignored), paged by pageNum/pageNo and pageSize.
 * - one: the first such row ("数据不存在", code 500, when none and not "optional").
 * - store: a JSON body (object, or array of objects) or the parameters; when the key names an
 *   existing row that meets the "where" (or, with no key given, a "where" matches one) its fields are
 *   merged in, else a row is inserted (new id, createTime, createBy).
 *   A route's "copy" {field: other} first gives the written data a field from another one it sent.
 */
package com.melvivia.ntpark.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class StandInServer {
    public static final String ROUTES = "stubs/server/routes.json";
    private static final List<String> PAGING = Arrays.asList("pageNum", "pageNo", "pageSize", "orderByColumn", "isAsc");

    private static HttpServer server;
    private static List<Object> routes = new ArrayList<>();
    private static List<Object> users = new ArrayList<>();
    private static Map<String, Object> tenders = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /** Guards the data; start/stop use the class monitor, so stopping never waits on a request holding this. */
    private static final Object LOCK = new Object();

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/server/seed.json", args.length > 2 ? args[2] : ROUTES);
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/api/ (-Dntpark.server=http://127.0.0.1:" + port + ")");
        Thread.currentThread().join();
    }

    public static int start(int port, String seedFile) {
        return start(port, seedFile, ROUTES);
    }

    /** Starts (after stopping any earlier instance) on 127.0.0.1; port 0 picks one; returns the port. */
    public static synchronized int start(int port, String seedFile, String routesFile) {
        stop();
        try {
            Map<String, Object> table = (Map<String, Object>) parse(read(routesFile));
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            int bound = s.getAddress().getPort();
            Map<String, Object> seed = (Map<String, Object>) parse(read(seedFile).replace("${server}", "http://127.0.0.1:" + bound)
                    .replace("${month}", now().substring(0, 7)));
            synchronized (LOCK) {
                routes = list(table.get("routes"));
                users = list(seed.get("users"));
                tenders = seed.get("tenders") == null ? new HashMap<>() : (Map<String, Object>) seed.get("tenders");
                collections.clear();
                files.clear();
                tokens.clear();
                Map<String, Object> colls = (Map<String, Object>) seed.get("collections");
                if (colls != null) for (Map.Entry<String, Object> e : colls.entrySet()) collections.put(e.getKey(), (List) list(e.getValue()));
                Map<String, Object> seeded = (Map<String, Object>) seed.get("files");
                if (seeded != null) for (Map.Entry<String, Object> e : seeded.entrySet()) files.put(e.getKey(), str(e.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            s.createContext("/", StandInServer::serve);
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            return bound;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The live rows of a collection (created empty when unknown). */
    public static List<Map<String, Object>> rows(String collection) {
        synchronized (LOCK) {
            List<Map<String, Object>> rows = collections.get(collection);
            if (rows == null) collections.put(collection, rows = new ArrayList<>());
            return rows;
        }
    }

    /** The stored files by fileName ("/2026/01/31/<uuid>.jpg"), uploaded or seeded. */
    public static Map<String, byte[]> files() {
        return files;
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod().toUpperCase();
        int status = 200;
        Object reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String p = path.startsWith("/api/") ? path.substring(5) : null;
            synchronized (LOCK) {
                if (p != null && (p.startsWith("profile/upload/") || p.startsWith("profile/thumb/"))) {
                    byte[] file = files.get(decode(p.substring(p.indexOf('/', 8)), false));
                    if (file != null) {
                        String type = URLConnection.guessContentTypeFromName(p);
                        send(ex, 200, type == null ? "application/octet-stream" : type, file);
                        return;
                    }
                    status = 404;
                    reply = msg(404, "文件不存在");
                } else {
                    String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    String token = ex.getRequestHeaders().getFirst("authorization");
                    String host = ex.getRequestHeaders().getFirst("Host");
                    reply = p == null ? null : route(method, p, ex.getRequestURI().getRawQuery(), ctype, body, token, host);
                    if (reply == null) {
                        System.err.println("StandInServer: no route for " + method + " " + path);
                        status = 404;
                        reply = msg(404, "接口不存在: " + method + " " + path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = msg(500, "服务器错误: " + e);
        }
        send(ex, status, "application/json;charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, Object> route(String method, String p, String query, String ctype, byte[] body,
                                             String token, String host) {
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, Object> parts = new LinkedHashMap<>();
        Object json = null;
        parseForm(query, params, false);
        if (ctype.contains("multipart/")) {
            parts = multipart(body, ctype);
            for (Map.Entry<String, Object> e : parts.entrySet()) if (e.getValue() instanceof String) params.put(e.getKey(), e.getValue());
        } else if (ctype.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params, true);
        } else if (body.length > 0 && new String(body, StandardCharsets.UTF_8).trim().length() > 0) {
            json = parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof Map) params.putAll((Map<String, Object>) json);
        }

        if (p.equals("login") && method.equals("POST")) {
            for (Object o : users) {
                Map<String, Object> u = (Map<String, Object>) o;
                String flag = str(u.get("companyFlag")), sent = str(params.get("companyFlag"));
                if (str(u.get("username")).equals(str(params.get("username"))) && str(u.get("password")).equals(str(params.get("password")))
                        && (flag.isEmpty() || sent.isEmpty() || flag.equals(sent))) {
                    String t = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(t, u);
                    return msg(200, "操作成功", "token", t);
                }
            }
            return msg(500, "用户不存在/密码错误");
        }
        Map<String, Object> account = token == null ? null : tokens.get(token.replaceFirst("^Bearer ", "").trim());
        if (account == null) return msg(401, "认证失败，无法访问系统资源");
        Map<String, Object> user = (Map<String, Object>) account.get("user");
        String username = str(account.get("username"));

        if (p.equals("getInfo") && method.equals("GET")) {
            List<Object> roleKeys = new ArrayList<>();
            for (Object r : list(user == null ? null : user.get("roles"))) roleKeys.add(((Map) r).get("roleKey"));
            return msg(200, "操作成功", "user", user, "roles", roleKeys);
        }
        if (p.equals("daily/ssdzx/getTenderByUserId") && method.equals("GET")) {
            return msg(200, "操作成功", "data", list(tenders.get(username)));
        }
        if (p.equals("common/uploadImage") && method.equals("POST")) {
            Object[] file = (Object[]) (parts.get("file") instanceof Object[] ? parts.get("file") : null);
            if (file == null) return msg(500, "上传文件不能为空");
            String original = (String) file[0];
            int dot = original.lastIndexOf('.');
            String name = new SimpleDateFormat("/yyyy/MM/dd/").format(new Date()) + UUID.randomUUID().toString().replace("-", "")
                    + (dot >= 0 ? original.substring(dot) : "");
            files.put(name, (byte[]) file[1]);
            return msg(200, "操作成功", "fileName", name, "url", "http://" + host + "/api/profile/upload" + name,
                    "originalFilename", original);
        }
        Map<String, Object> who = new HashMap<>();
        who.put("user", user);
        who.put("tender", list(tenders.get(username)).isEmpty() ? null : list(tenders.get(username)).get(0));
        return table(method, p, json, params, who, username);
    }

    // ---- the generic JSON store ----

    private static Map<String, Object> table(String method, String p, Object json, Map<String, Object> params,
                                             Map<String, Object> who, String username) {
        Map<String, Object> route = null, vars = null;
        int best = -1;
        String[] asked = p.split("/", -1);
        for (Object o : routes) {
            Map<String, Object> r = (Map<String, Object>) o;
            String[] segs = str(r.get("path")).split("/", -1);
            if (!method.equalsIgnoreCase(str(r.get("method"))) || segs.length != asked.length) continue;
            Map<String, Object> v = new LinkedHashMap<>();
            int literal = 0;
            for (int i = 0; i < segs.length && literal >= 0; i++) {
                if (segs[i].startsWith("{") && segs[i].endsWith("}")) v.put(segs[i].substring(1, segs[i].length() - 1), decode(asked[i], false));
                else literal = segs[i].equals(asked[i]) ? literal + 1 : -1;
            }
            if (literal > best) {
                best = literal;
                route = r;
                vars = v;
            }
        }
        if (route == null) return null;
        params.putAll(vars);
        List<Map<String, Object>> rows = rows(str(route.get("collection")));
        String answer = str(route.get("answer")), at = str(route.get("at"));
        if (answer.equals("store")) return store(route, rows, json, params, vars, who, username);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : rows) if (matches(r, params, route, who)) hits.add(r);
        if (answer.equals("one")) {
            if (hits.isEmpty()) return Boolean.TRUE.equals(route.get("optional")) ? msg(200, "操作成功") : msg(500, "数据不存在");
            Map<String, Object> reply = msg(200, "操作成功"), one = new LinkedHashMap<>(hits.get(0));
            Map<String, Object> with = (Map<String, Object>) route.get("with");
            if (with != null) for (Map.Entry<String, Object> e : with.entrySet()) {
                List<Map<String, Object>> related = new ArrayList<>();
                Map<String, Object> join = (Map<String, Object>) e.getValue();
                for (Map<String, Object> r : rows(str(join.get("collection")))) if (matches(r, params, join, who)) related.add(r);
                one.put(e.getKey(), related);
            }
            put(reply, at.isEmpty() ? "data" : at, one);
            return reply;
        }
        int total = hits.size();
        String size = str(params.get("pageSize")), page = str(params.containsKey("pageNum") ? params.get("pageNum") : params.get("pageNo"));
        if (!size.isEmpty()) {
            int n = Integer.parseInt(size), from = Math.max(0, ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * n);
            hits = hits.subList(Math.min(from, total), Math.min(from + n, total));
        }
        Map<String, Object> reply = msg(200, "查询成功", "total", total);
        Map<String, Object> holder = put(reply, at.isEmpty() ? "rows" : at, new ArrayList<>(hits));
        if (holder != reply) holder.put("total", total);
        return reply;
    }

    /** Inserts or updates the body's row(s) (or the parameters'), then applies the route's "set". */
    private static Map<String, Object> store(Map<String, Object> route, List<Map<String, Object>> rows, Object json,
                                             Map<String, Object> params, Map<String, Object> vars,
                                             Map<String, Object> who, String username) {
        String key = route.containsKey("key") ? str(route.get("key")) : "id";
        String match = route.containsKey("match") ? str(route.get("match")) : "id";
        List<Object> items = json instanceof List ? (List<Object>) json : Collections.singletonList(json instanceof Map ? json : params);
        Map<String, Object> row = null;
        for (Object item : items) {
            Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) item);
            if (data.get(str(route.get("flatten"))) instanceof Map) data.putAll((Map<String, Object>) data.get(str(route.get("flatten"))));
            String id = str(vars.containsKey(key) ? vars.get(key) : data.containsKey(key) ? data.get(key) : params.get(key));
            Map<String, Object> copy = (Map<String, Object>) route.get("copy");
            if (copy != null) for (Map.Entry<String, Object> e : copy.entrySet()) data.put(e.getKey(), data.get(str(e.getValue())));
            row = null;
            Map<String, Object> where = (Map<String, Object>) route.get("where");
            for (Map<String, Object> r : rows) if (!id.isEmpty() && str(r.get(match)).equals(id) && matches(r, new HashMap<>(), route, who)) row = r;
            for (Map<String, Object> r : rows) if (id.isEmpty() && where != null && row == null && matches(r, new HashMap<>(), route, who)) row = r;
            if (row != null) {
                data.remove("id");
                if (route.containsKey("into") && !(row.get(str(route.get("into"))) instanceof Map)) row.put(str(route.get("into")), new LinkedHashMap<>());
                (route.containsKey("into") ? (Map<String, Object>) row.get(str(route.get("into"))) : row).putAll(data);
                row.put("updateTime", now());
                row.put("updateBy", username);
            } else {
                row = data;
                long max = 0;
                for (Map<String, Object> r : rows) if (r.get("id") instanceof Number) max = Math.max(max, ((Number) r.get("id")).longValue());
                row.put("id", max + 1);
                row.put("createTime", now());
                row.put("createBy", username);
                Map<String, Object> defaults = (Map<String, Object>) route.get("default");
                if (defaults != null) for (Map.Entry<String, Object> e : defaults.entrySet()) row.putIfAbsent(e.getKey(), resolve(e.getValue(), who));
                rows.add(row);
            }
            Map<String, Object> set = (Map<String, Object>) route.get("set");
            if (set != null) for (Map.Entry<String, Object> e : set.entrySet()) put(row, e.getKey(), "$id".equals(e.getValue()) ? row.get("id") : resolve(e.getValue(), who));
            Map<String, Object> lookup = (Map<String, Object>) route.get("lookup");
            if (lookup != null) for (Map.Entry<String, Object> e : lookup.entrySet()) {
                List<Object> l = list(e.getValue());
                for (Map<String, Object> r : rows(str(l.get(0)))) {
                    if (str(r.get(str(l.get(1)))).equals(str(row.get(str(l.get(2)))))) row.put(e.getKey(), r.get(str(l.get(3))));
                }
            }
            List<Object> tally = list(route.get("tally"));
            if (!tally.isEmpty()) {
                String link = str(tally.get(2)), value = str(row.get(link));
                List<Map<String, Object>> group = new ArrayList<>();
                for (Map<String, Object> r : rows) if (str(r.get(link)).equals(value)) group.add(r);
                for (Map<String, Object> target : rows(str(tally.get(0)))) {
                    if (!str(target.get(str(tally.get(1)))).equals(value)) continue;
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) tally.get(3)).entrySet()) {
                        Object v = e.getValue();
                        if ("$count".equals(v)) v = (long) group.size();
                        else if (str(v).startsWith("$sum.")) {
                            BigDecimal sum = BigDecimal.ZERO;
                            for (Map<String, Object> r : group) if (!str(r.get(str(v).substring(5))).isEmpty()) sum = sum.add(new BigDecimal(str(r.get(str(v).substring(5)))));
                            v = sum;
                        }
                        target.put(e.getKey(), v);
                    }
                }
            }
        }
        Map<String, Object> reply = msg(200, "操作成功");
        if (route.containsKey("at")) put(reply, str(route.get("at")), row);
        return reply;
    }

    /** The row has the parameters' values (where it has the field) and meets the spec's (a route's or join's) "where" and "prefix". */
    private static boolean matches(Map<String, Object> row, Map<String, Object> params, Map<String, Object> spec, Map<String, Object> who) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            if (PAGING.contains(e.getKey()) || v == null || v instanceof Map || v instanceof List || str(v).isEmpty()) continue;
            if (row.containsKey(e.getKey()) && !str(row.get(e.getKey())).equals(str(v))) return false;
        }
        Map<String, Object> where = (Map<String, Object>) spec.get("where"), prefix = (Map<String, Object>) spec.get("prefix");
        if (where != null) for (Map.Entry<String, Object> e : where.entrySet()) {
            if (!str(row.get(e.getKey())).equals(str(resolve(e.getValue(), who)))) return false;
        }
        if (prefix != null) for (Map.Entry<String, Object> e : prefix.entrySet()) {
            if (!str(row.get(e.getKey())).startsWith(str(params.get(str(e.getValue()))))) return false;
        }
        return true;
    }

    /** "$user.a.b" → that field of the token's user object ("$tender.a": of its first tender); "$now" → the time; anything else as is. */
    private static Object resolve(Object v, Map<String, Object> who) {
        if ("$now".equals(v)) return now();
        if ("$today".equals(v)) return now().substring(0, 10);
        if (!(v instanceof String) || !((String) v).matches("\\$(user|tender)\\..+")) return v;
        Object o = who;
        for (String k : ((String) v).substring(1).split("\\.")) {
            o = o instanceof Map ? ((Map) o).get(k)
                    : o instanceof List && k.matches("\\d+") && Integer.parseInt(k) < ((List) o).size() ? ((List) o).get(Integer.parseInt(k)) : null;
        }
        return o;
    }

    /** Puts value at a dotted place ("data.list") and returns the map holding it. */
    private static Map<String, Object> put(Map<String, Object> root, String place, Object value) {
        String[] keys = place.split("\\.");
        Map<String, Object> m = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(m.get(keys[i]) instanceof Map)) m.put(keys[i], new LinkedHashMap<>());
            m = (Map<String, Object>) m.get(keys[i]);
        }
        m.put(keys[keys.length - 1], value);
        return m;
    }

    // ---- request parsing ----

    private static void parseForm(String text, Map<String, Object> into, boolean plusIsSpace) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace), eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
        }
    }

    /** Lenient: the app escapes only a few characters; a malformed escape leaves the raw text. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Multipart form data: field name → String, or Object[]{filename, bytes} for a file part. */
    private static Map<String, Object> multipart(byte[] body, String ctype) {
        Map<String, Object> parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!b.find()) return parts;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            for (String line : head.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher n = NAME.matcher(line.substring(20)), f = FILENAME.matcher(line);
                if (!n.find()) continue;
                parts.put(n.group(1), f.find() ? new Object[]{f.group(1), content} : new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    /** A reply {"code", "msg", then the given key/value pairs}. */
    private static Map<String, Object> msg(int code, String msg, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        for (int i = 0; i + 1 < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** The text of a scalar for comparison: integral doubles without ".0", null as "". */
    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && !((Double) o).isInfinite() && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- JSON: objects → LinkedHashMap, arrays → ArrayList, integral numbers → Long, others → Double ----

    public static Object parse(String text) {
        JsonReader r = new JsonReader(text);
        Object v = r.value();
        if (r.skip() < text.length()) throw r.error("end of text");
        return v;
    }

    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        boolean eat(char c) {
            if (skip() >= s.length() || s.charAt(i) != c) return false;
            i++;
            return true;
        }

        void expect(char c) {
            if (!eat(c)) throw error("'" + c + "'");
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " expected at " + i);
        }

        Object value() {
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    skip();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (i < s.length() && s.charAt(i) == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (!s.startsWith(word, i)) continue;
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw error("a value");
            return num.matches("-?\\d{1,18}") ? (Object) Long.valueOf(num) : Double.valueOf(num);
        }

        String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw error("a string");
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') {
                    i++;
                    return b.toString();
                } else if (c != '\\') {
                    b.append(c);
                } else if (s.charAt(++i) == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(s.charAt(i));
                    b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : s.charAt(i));
                }
            }
            throw error("'\"'");
        }
    }

    public static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            int n = 0;
            for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                if (n++ > 0) b.append(',');
                if (map) {
                    write(String.valueOf(((Map.Entry) e).getKey()), b);
                    b.append(':');
                    e = ((Map.Entry) e).getValue();
                }
                write(e, b);
            }
            b.append(map ? '}' : ']');
        } else if (o == null || o instanceof Double && !Double.isFinite((Double) o)) {
            b.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            String s = String.valueOf(o);
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
