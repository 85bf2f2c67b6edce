// Stands in for the app's HTTP server (the "/Service" host of NetWorkApi1), which no registry serves: a small working
// server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It speaks NetWorkApi1's envelope
// (POST {"sysdata", "rqdata": Base64(gzip(escaped JSON))}; answer Base64(gzip(escaped {"stateCode", "msg", "data"})),
// stateCode "001" on success, "002" and msg on a refusal) and keeps in memory what it is sent: accounts and the pins
// it issued, profiles and portraits, aims, settings, bound bands, sport, GPS runs, heart rates, sleep, use reports,
// and the firmware versions published to it, whose images it serves at /firmware/<manufCode>/<file name>. Each pin
// it issues is written to its log: no channel carries a pin to the user, so the log line is how a run learns it.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppServer {
    private static final String OK = "001";
    private static final String REFUSED = "002";
    /** the band's sleep state code for being awake, as SleepState.State reads the codes (0 deep ... 3 wake, 4 dream) */
    private static final String WAKE = "3";

    private final PrintStream log;
    private final Random random = new Random();
    /** username -> {passwd, info, portrait, sportAim, set, mac[], sports{}, rtsports{}, heart{}, sleeps{}, uses[]} */
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** "gtype:username" -> the pin last issued */
    private final Map<String, String> pins = new HashMap<String, String>();
    /** "gtype:username" whose pin was checked, so the register or modifypasswd that follows may go on */
    private final Set<String> checked = new HashSet<String>();
    /** manufacturer code -> {code, datapath, cnMsg, enMsg} */
    private final Map<String, JSONObject> versions = new HashMap<String, JSONObject>();
    /** "manufCode/file name" -> the firmware image published under it */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private HttpServer server;
    private String address;

    public AppServer(PrintStream log) {
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        new AppServer(System.out).start();
    }

    /** Starts serving and returns the address to give NetWorkApi1 (system property weilyne.server). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Service/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/portrait/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                portrait(exchange);
            }
        });
        server.createContext("/firmware/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                firmware(exchange);
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        log.println("AppServer listening on " + address);
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes this firmware the latest one /othersDatas/version gives for a manufacturer code (e.g. "016"): its image is
     * served at /firmware/<manufCode>/<the image's file name>, the datapath the version call answers.
     */
    public synchronized void publishVersion(String manufCode, String code, File image, String cnMsg, String enMsg)
            throws IOException {
        images.put(manufCode + "/" + image.getName(), Files.readAllBytes(image.toPath()));
        String datapath = address + "/firmware/" + manufCode + "/" + URLEncoder.encode(image.getName(), "UTF-8");
        versions.put(manufCode, new JSONObject().fluentPut("code", code).fluentPut("datapath", datapath)
                .fluentPut("cnMsg", cnMsg).fluentPut("enMsg", enMsg));
        log.println("AppServer: firmware " + code + " published for " + manufCode + " at " + datapath);
    }

    /** A copy of what is kept for an account (see users), or null: where a run finds what the app sent. */
    public synchronized JSONObject stored(String username) {
        return users.containsKey(username) ? JSON.parseObject(users.get(username).toJSONString()) : null;
    }

    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/Service".length());
        JSONObject answer = new JSONObject().fluentPut("stateCode", OK).fluentPut("msg", "");
        try {
            JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), "ISO-8859-1"));
            String rqdata = new String(gunzip(Base64.decodeBase64(request.getString("rqdata").getBytes("US-ASCII"))), "UTF-8");
            JSONObject body = JSON.parseObject(StringEscapeUtils.unescapeJavaScript(rqdata));
            Object data;
            synchronized (this) {
                data = call(path, body, request.getJSONObject("sysdata"));
            }
            answer.put("data", data instanceof String ? data : JSON.toJSONString(data));
            log.println("AppServer: " + path + " " + body.getString("username") + " -> " + OK);
        } catch (Refusal r) {
            answer.put("stateCode", REFUSED);
            answer.put("msg", r.getMessage());
            log.println("AppServer: " + path + " refused: " + r.getMessage());
        } catch (Exception e) {
            answer.put("stateCode", REFUSED);
            answer.put("msg", "bad request: " + e);
            log.println("AppServer: " + path + " bad request: " + e);
        }
        byte[] bytes = Base64.encodeBase64(gzip(StringEscapeUtils.escapeJavaScript(answer.toJSONString()).getBytes("UTF-8")));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** GET /portrait/<username>: the JPEG the profile upload carried, at the URL loginAll gives as portraitUrl */
    private void portrait(HttpExchange exchange) throws IOException {
        String username = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/portrait/".length()), "UTF-8");
        byte[] bytes;
        synchronized (this) {
            JSONObject account = users.get(username);
            bytes = account == null || account.getString("portrait") == null ? null
                    : Base64.decodeBase64(account.getString("portrait").getBytes("US-ASCII"));
        }
        sendBytes(exchange, "image/jpeg", bytes);
    }

    /** GET /firmware/<manufCode>/<file name>: a published firmware image, at the datapath /othersDatas/version gives */
    private void firmware(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/firmware/".length()), "UTF-8");
        byte[] bytes;
        synchronized (this) {
            bytes = images.get(name);
        }
        sendBytes(exchange, "application/octet-stream", bytes);
    }

    /** the bytes with their content type, or 404 when there are none */
    private static void sendBytes(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private Object call(String path, JSONObject b, JSONObject sysdata) throws Exception {
        String username = b.getString("username");
        if (StringUtils.isBlank(username)) {
            throw new Refusal("no username");
        }
        if ("/userinfoDatas/getpin".equals(path)) {
            return getpin(username, b.getIntValue("gtype"));
        } else if ("/userinfoDatas/checkpin".equals(path)) {
            String key = b.getIntValue("gtype") + ":" + username;
            if (b.getString("pin") == null || !b.getString("pin").equals(pins.get(key))) {
                throw new Refusal("wrong verification code");
            }
            checked.add(key);
            return "";
        } else if ("/userinfoDatas/register".equals(path)) {
            if (users.containsKey(username)) {
                throw new Refusal("account " + username + " already exists");
            }
            String passwd = password(b.getString("passwd"));
            usePin(username, 1, b.getString("pin"));
            users.put(username, new JSONObject().fluentPut("passwd", passwd));
            log.println("AppServer: account " + username + " registered");
            return "";
        } else if ("/userinfoDatas/modifypasswd".equals(path)) {
            // modifyPassword sends the hashed password after checkpin; retrivevePassword sends it plain with the pin
            JSONObject account = account(username);
            String passwd = password(b.containsKey("newPasswrod") ? md5(b.getString("newPasswrod")) : b.getString("passwd"));
            usePin(username, 2, b.getString("pin"));
            account.put("passwd", passwd);
            log.println("AppServer: password of " + username + " changed");
            return "";
        } else if ("/userinfoDatas/login".equals(path) || "/userinfoDatas/loginAll".equals(path)) {
            return login(username, b.getString("passwd"));
        }

        JSONObject account = account(username);
        if ("/userinfoDatas/info".equals(path)) {
            JSONObject info = new JSONObject();
            for (String key : new String[]{"nickname", "address", "birthday", "sexCode", "height", "weight"}) {
                if (b.get(key) != null) {
                    info.put(key, b.getString(key));
                }
            }
            account.put("info", info);
            if (!StringUtils.isBlank(b.getString("portraitUrl"))) {
                account.put("portrait", b.getString("portraitUrl"));
            }
            return "";
        } else if ("/setDatas/uploadAIM".equals(path)) {
            account.put("sportAim", b.getIntValue("sportAim"));
            return "";
        } else if ("/setDatas/uploadSET".equals(path)) {
            JSONObject set = new JSONObject(new HashMap<String, Object>(b));
            set.remove("username");
            account.put("set", set);
            return "";
        } else if ("/setDatas/downloadSET".equals(path)) {
            return account.containsKey("set") ? account.getJSONObject("set") : new JSONObject();
        } else if ("/setDatas/uploadMAC".equals(path)) {
            // one band per manufacturer code; an empty mac unbinds it
            int manufCode = Integer.parseInt(sysdata.getString("manufCode"));
            JSONArray macs = list(account, "mac");
            for (int i = macs.size() - 1; i >= 0; i--) {
                if (macs.getJSONObject(i).getIntValue("manufCode") == manufCode) {
                    macs.remove(i);
                }
            }
            if (!StringUtils.isBlank(b.getString("mac"))) {
                macs.add(new JSONObject().fluentPut("mac", b.getString("mac")).fluentPut("manufCode", manufCode));
            }
            return "";
        } else if ("/setDatas/downloadMAC".equals(path)) {
            return list(account, "mac");
        } else if ("/sportsDatas/upload".equals(path)) {
            for (JSONObject detail : details(b, "sportdata")) {
                map(account, "sports").put(detail.getString("startTime"), detail);
            }
            return "[]";
        } else if ("/sportsDatas/download".equals(path)) {
            return inRange(account, "sports", b);
        } else if ("/sportsDatas/uploadRTSport".equals(path)) {
            for (JSONObject detail : details(b, "rtsportdata")) {
                map(account, "rtsports").put(detail.getString("startTime"), detail);
            }
            return "";
        } else if ("/sportsDatas/downloadRTSport".equals(path)) {
            return runs(account, b);
        } else if ("/othersDatas/uploadDayHeartrates".equals(path)) {
            for (JSONObject day : items(b.getJSONArray("dayHeartrates"))) {
                for (JSONObject rate : items(day.getJSONArray("heartrates"))) {
                    heart(map(account, "heart"), rate.getString("gt"), rate.getIntValue("gv"));
                }
            }
            return "";
        } else if ("/sleepDatas/uploadBaseSleep".equals(path)) {
            JSONArray made = new JSONArray();
            JSONObject record = b.getJSONObject("baseSleep");
            if (record != null) {
                JSONObject rates = new JSONObject();
                for (JSONObject rate : items(record.getJSONArray("heartRates"))) {
                    heart(rates, rate.getString("gt"), rate.getIntValue("gv"));
                }
                for (JSONObject segment : items(record.getJSONArray("originalState"))) {
                    JSONObject sleep = sleep(segment, rates);
                    map(account, "sleeps").put(sleep.getString("sleepTime"), sleep);
                    made.add(sleep);
                }
            }
            return new JSONObject().fluentPut("sleep", made).fluentPut("sit", new JSONArray());
        } else if ("/sleepDatas/downloadSleep".equals(path)) {
            return inRange(account, "sleeps", b);
        } else if ("/othersDatas/downloadAll".equals(path)) {
            Map<String, JSONArray> days = new TreeMap<String, JSONArray>();
            for (JSONObject rate : items(inRange(account, "heart", b))) {
                String day = rate.getString("gt").substring(0, 8);
                if (!days.containsKey(day)) {
                    days.put(day, new JSONArray());
                }
                days.get(day).add(rate);
            }
            JSONArray dayHeartrates = new JSONArray();
            for (JSONArray rates : days.values()) {
                dayHeartrates.add(new JSONObject().fluentPut("heartrates", rates));
            }
            return new JSONObject().fluentPut("sports", inRange(account, "sports", b)).fluentPut("rtsports", runs(account, b))
                    .fluentPut("dayHeartrates", dayHeartrates).fluentPut("sleeps", inRange(account, "sleeps", b));
        } else if ("/othersDatas/useStatus".equals(path)) {
            list(account, "uses").add(sysdata);
            return "";
        } else if ("/othersDatas/version".equals(path)) {
            JSONObject version = versions.get(sysdata.getString("manufCode"));
            if (version == null) {
                throw new Refusal("no firmware for " + sysdata.getString("manufCode"));
            }
            return version;
        }
        throw new Refusal("unknown call " + path);
    }

    private String getpin(String username, int gtype) {
        if (gtype == 1 && users.containsKey(username)) {
            throw new Refusal("account " + username + " already exists");
        } else if (gtype == 2) {
            account(username);
        }
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(gtype + ":" + username, pin);
        checked.remove(gtype + ":" + username);
        log.println("AppServer: pin " + pin + " issued to " + username + " (gtype " + gtype + ")");
        return "";
    }

    /** register (gtype 1) and modifypasswd (gtype 2) go on once the pin was checked, or with the pin itself */
    private void usePin(String username, int gtype, String pin) {
        String key = gtype + ":" + username;
        if (!checked.contains(key) && (pin == null || !pin.equals(pins.get(key)))) {
            throw new Refusal("verification code not checked");
        }
        checked.remove(key);
        pins.remove(key);
    }

    private JSONObject login(String username, String passwd) throws IOException {
        JSONObject account = users.get(username);
        if (account == null || !account.getString("passwd").equals(passwd)) {
            throw new Refusal("wrong account or password");
        }
        JSONObject info = new JSONObject(new HashMap<String, Object>(map(account, "info")));
        if (account.containsKey("portrait")) {
            info.put("portraitUrl", address + "/portrait/" + URLEncoder.encode(username, "UTF-8"));
        }
        return new JSONObject().fluentPut("info", info)
                .fluentPut("aim", new JSONObject().fluentPut("sportAim", account.getIntValue("sportAim")))
                .fluentPut("set", account.getJSONObject("set")).fluentPut("mac", list(account, "mac"));
    }

    private JSONObject account(String username) {
        JSONObject account = users.get(username);
        if (account == null) {
            throw new Refusal("no account " + username);
        }
        return account;
    }

    private static String password(String passwd) {
        if (StringUtils.isBlank(passwd)) {
            throw new Refusal("no password");
        }
        return passwd;
    }

    /** the app's PwdCrypto form: each byte of the MD5 digest as an unsigned decimal number */
    private static String md5(String plain) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password(plain).getBytes("UTF-8"))) {
            sb.append(b & 0xff);
        }
        return sb.toString();
    }

    /** GPS runs as downloadAll gives them: times "yyyyMMddHHmm", heart values as numbers */
    private JSONArray runs(JSONObject account, JSONObject b) {
        JSONArray runs = new JSONArray();
        for (JSONObject stored : items(inRange(account, "rtsports", b))) {
            JSONObject run = new JSONObject(new HashMap<String, Object>(stored));
            run.put("startTime", minutes(stored.getString("startTime")));
            run.put("endTime", minutes(stored.getString("endTime")));
            JSONObject rates = new JSONObject();
            for (JSONObject rate : items(stored.getJSONArray("heartrates"))) {
                heart(rates, rate.getString("gt"), rate.getIntValue("gv"));
            }
            run.put("heartrates", new JSONArray(new ArrayList<Object>(new TreeMap<String, Object>(rates).values())));
            runs.add(run);
        }
        return runs;
    }

    /**
     * One night from one segment of band sleep codes (one code per stateCyc minutes from startTime): runs of the same
     * code become its stages, awake minutes count apart from the sleep, the score is the asleep share in percent.
     */
    private static JSONObject sleep(JSONObject segment, JSONObject rates) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = format.parse(segment.getString("startTime")).getTime();
        int cycle = segment.getIntValue("stateCyc");
        JSONArray codes = segment.getJSONArray("stateCode");
        JSONArray states = new JSONArray();
        int awake = 0;
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.getString(i);
            String from = format.format(new Date(start + i * cycle * 60000L));
            String to = format.format(new Date(start + (i + 1) * cycle * 60000L));
            JSONObject last = states.isEmpty() ? null : states.getJSONObject(states.size() - 1);
            if (last != null && code.equals(last.getString("stateCode"))) {
                last.put("endTime", to);
            } else {
                states.add(new JSONObject().fluentPut("startTime", from).fluentPut("endTime", to).fluentPut("stateCode", code));
            }
            if (WAKE.equals(code)) {
                awake += cycle;
            }
        }
        int total = codes.size() * cycle;
        String sleepTime = format.format(new Date(start));
        String wakeupTime = format.format(new Date(start + total * 60000L));
        JSONArray heartRates = new JSONArray();
        for (Map.Entry<String, Object> rate : new TreeMap<String, Object>(rates).entrySet()) {
            if (rate.getKey().compareTo(sleepTime) >= 0 && rate.getKey().compareTo(wakeupTime) <= 0) {
                heartRates.add(rate.getValue());
            }
        }
        return new JSONObject().fluentPut("sleepTime", sleepTime).fluentPut("wakeupTime", wakeupTime)
                .fluentPut("gtime", total - awake).fluentPut("wakeupDuration", awake)
                .fluentPut("quantity", total == 0 ? 0f : 100f * (total - awake) / total)
                .fluentPut("sleepState", states).fluentPut("heartRates", heartRates);
    }

    private static void heart(JSONObject rates, String gt, int gv) {
        rates.put(minutes(gt), new JSONObject().fluentPut("gt", minutes(gt)).fluentPut("gv", gv));
    }

    /** "yyyyMMddHHmm" of a "yyyyMMddHHmm" or "yyyyMMddHHmmss" time */
    private static String minutes(String time) {
        return time.length() > 12 ? time.substring(0, 12) : time;
    }

    /** the stored items of a kind (keyed by their start time) from startDate to endDate, in time order */
    private static JSONArray inRange(JSONObject account, String kind, JSONObject b) {
        String from = b.getString("startDate") == null ? "" : b.getString("startDate");
        String to = b.getString("endDate") == null ? "~" : b.getString("endDate");
        JSONArray found = new JSONArray();
        for (Map.Entry<String, Object> item : new TreeMap<String, Object>(map(account, kind)).entrySet()) {
            String time = (item.getKey() + "00").substring(0, 14);
            if (time.compareTo((from + "00000000000000").substring(0, 14)) >= 0 && time.compareTo(to) <= 0) {
                found.add(item.getValue());
            }
        }
        return found;
    }

    /** the detail items of the day lists a sport or GPS run upload carries */
    private static List<JSONObject> details(JSONObject b, String days) {
        List<JSONObject> details = new ArrayList<JSONObject>();
        for (JSONObject day : items(b.getJSONArray(days))) {
            details.addAll(items(day.getJSONArray("detail")));
        }
        return details;
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                items.add(array.getJSONObject(i));
            }
        }
        return items;
    }

    private static JSONObject map(JSONObject account, String key) {
        if (!account.containsKey(key)) {
            account.put(key, new JSONObject());
        }
        return account.getJSONObject(key);
    }

    private static JSONArray list(JSONObject account, String key) {
        if (!account.containsKey(key)) {
            account.put(key, new JSONArray());
        }
        return account.getJSONArray(key);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
