/*
 * Stand-in for the app's HTTPS API (hosts api.app.example, api.example, wx.merchant.example and
 * api.devicevendor.example:8082), which cannot be had here. One in-memory server answers all of
 * them over TLS with the key of server.p12 (the certificate in res/raw/server, named for each host):
 * the app reaches it through the JVM's https.proxyHost / https.proxyPort settings and ConnectProxy,
 * so no URL in the app changes. It keeps users, devices, merchants and categories, reads form, JSON
 * and multipart bodies, and answers {"errCode":0,"errDesc":...} plus the fields the screens read, or
 * errCode != 0 with a reason. List/home answers all unbound devices and the merchants of page p,
 * counted from 0: the first (p + 1) × 10. With clientAuth it accepts only clients with the
 * certificate in client.crt (the key of res/raw/client_xpower_csr), as X3HttpsUtils presents.
 */
package com.zaldatra.cn.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();

    public static class User {
        public int id;
        public String username, password;
    }

    public static class Device {
        public int id, userid, merchantId;
        public String mac, name, assetCode;
    }

    public static class Merchant {
        public int id, userid;
        public String name, mobile, contactName, cateId, province, city, area, address, longitude, latitude;
        public byte[] cover;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<Integer, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
    private final List<String[]> cates = new ArrayList<>();
    private int nextId = 1;
    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
        cates.add(new String[]{"1", "餐饮", "0", "饭店、小吃"});
        cates.add(new String[]{"2", "酒店", "0", "宾馆、民宿"});
        cates.add(new String[]{"3", "娱乐", "0", "影院、网吧"});
        server.createContext("/", this::handle);
        server.start();
    }

    /** The HTTPS server on loopback (port 0 picks a free one) with the key of server.p12; with clientAuth, clients must present the certificate of client.crt. */
    public static ApiServer startHttps(int port, String stubsDir, boolean clientAuth) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(stubsDir + "/server.p12")) {
            keys.load(in, "stubserver".toCharArray());
        }
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (InputStream in = new FileInputStream(stubsDir + "/client.crt")) {
            trust.setCertificateEntry("client", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubserver".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = context.getDefaultSSLParameters();
                ssl.setNeedClientAuth(clientAuth);
                params.setSSLParameters(ssl);
            }
        });
        return new ApiServer(https);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String action = path.startsWith("/api/dev/") ? "Dev/" + path.substring("/api/dev/".length())
                : query.get("m") + "/" + query.get("a");
        Map<String, Object> answer = answer(action, readBody(exchange));
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one call, e.g. answer("User/register", form): what a request to that action gets. */
    public synchronized Map<String, Object> answer(String action, Map<String, Object> form) {
        switch (action) {
            case "User/signin":
                return signin(text(form, "username"), text(form, "password"));
            case "User/register":
                return register(text(form, "username"), text(form, "password"));
            case "User/edit":
                return editUser(number(form, "userid"), text(form, "username"), text(form, "password"));
            case "List/home":
                return home(number(form, "userid"), number(form, "page"));
            case "Dev/add":
                return addDevice(form);
            case "Dev/bind":
                return bind(number(form, "userid"), number(form, "devid"), number(form, "merchantid"));
            case "Dev/unbind":
                return unbind(number(form, "userid"), number(form, "devid"), number(form, "merchantid"));
            case "Dev/rename":
            case "Dev/renameDevice":
                return renameDevice(number(form, "userid"), number(form, "devid"), text(form, "device_name"));
            case "Dev/delete":
                return deleteDevice(number(form, "userid"), number(form, "devid"));
            case "Merchant/add":
                return addMerchant(form);
            case "Merchant/edit":
                return editMerchant(number(form, "userid"), number(form, "merchant_id"), text(form, "merchant_name"));
            case "Merchant/delete":
                return deleteMerchant(number(form, "userid"), number(form, "merchant_id"));
            case "Merchant/findAll":
                return findMerchants(number(form, "userid"), text(form, "keyWord"));
            case "Merchant/devicelist":
                return merchantDevices(number(form, "userid"), number(form, "merchant_id"));
            case "Cate/getlist":
                return cateList();
            default:
                return fail(404, "没有这个接口: " + action);
        }
    }

    private Map<String, Object> signin(String username, String password) {
        User user = users.get(username);
        if (user == null) {
            return fail(1, "用户不存在");
        }
        if (!user.password.equals(password)) {
            return fail(2, "密码错误");
        }
        Map<String, Object> ok = ok("登录成功");
        ok.put("userid", user.id);
        return ok;
    }

    private Map<String, Object> register(String username, String password) {
        if (users.containsKey(username)) {
            return fail(2, "用户名已存在");
        }
        User user = new User();
        user.id = nextId++;
        user.username = username;
        user.password = password;
        users.put(username, user);
        return ok("注册成功");
    }

    private Map<String, Object> editUser(int userid, String username, String password) {
        User user = userById(userid);
        if (user == null) {
            return fail(1, "用户不存在");
        }
        User other = users.get(username);
        if (other != null && other != user) {
            return fail(2, "用户名已存在");
        }
        users.remove(user.username);
        user.username = username;
        user.password = password;
        users.put(username, user);
        return ok("修改成功");
    }

    private Map<String, Object> home(int userid, int page) {
        List<Object> merchantRows = new ArrayList<>();
        List<Object> unbindRows = new ArrayList<>();
        for (Merchant merchant : pageOf(merchantsOf(userid), page)) {
            merchantRows.add(row("merchant_id", String.valueOf(merchant.id), "merchant_name", merchant.name,
                    "merchant_mobile", merchant.mobile));
        }
        for (Device device : devices.values()) {
            if (device.userid == userid && device.merchantId == 0) {
                unbindRows.add(row("device_id", String.valueOf(device.id), "device_mac", device.mac,
                        "device_name", device.name, "asset_code", device.assetCode));
            }
        }
        Map<String, Object> answer = userById(userid) == null ? fail(1, "用户不存在") : ok("获取成功");
        answer.put("rsp", row("merchant", merchantRows, "unbind", unbindRows));
        return answer;
    }

    private Map<String, Object> addDevice(Map<String, Object> form) {
        int userid = number(form, "userid");
        if (userById(userid) == null) {
            return fail(1, "用户不存在");
        }
        Device device = new Device();
        device.id = nextId++;
        device.userid = userid;
        device.mac = text(form, "device_mac");
        device.name = text(form, "device_name");
        device.assetCode = text(form, "asset_code");
        devices.put(device.id, device);
        Map<String, Object> ok = ok("添加成功");
        ok.put("device_id", device.id);
        return ok;
    }

    private Map<String, Object> bind(int userid, int devid, int merchantid) {
        Device device = deviceOf(userid, devid);
        Merchant merchant = merchantOf(userid, merchantid);
        if (device == null || merchant == null) {
            return fail(1, device == null ? "设备不存在" : "商家不存在");
        }
        device.merchantId = merchant.id;
        return ok("绑定成功");
    }

    private Map<String, Object> unbind(int userid, int devid, int merchantid) {
        Device device = deviceOf(userid, devid);
        if (device == null || device.merchantId != merchantid) {
            return fail(1, "该商家没有这个设备");
        }
        device.merchantId = 0;
        return ok("解绑成功");
    }

    private Map<String, Object> renameDevice(int userid, int devid, String name) {
        Device device = deviceOf(userid, devid);
        if (device == null) {
            return fail(1, "设备不存在");
        }
        device.name = name;
        return ok("修改成功");
    }

    private Map<String, Object> deleteDevice(int userid, int devid) {
        if (deviceOf(userid, devid) == null) {
            return fail(1, "设备不存在");
        }
        devices.remove(devid);
        return ok("删除成功");
    }

    private Map<String, Object> addMerchant(Map<String, Object> form) {
        int userid = number(form, "userid");
        if (userById(userid) == null) {
            return fail(1, "用户不存在");
        }
        Merchant merchant = new Merchant();
        merchant.id = nextId++;
        merchant.userid = userid;
        merchant.name = text(form, "merchant_name");
        merchant.mobile = text(form, "contact_mobile");
        merchant.contactName = text(form, "contact_name");
        merchant.cateId = text(form, "cate_id");
        merchant.province = text(form, "province");
        merchant.city = text(form, "city");
        merchant.area = text(form, "area");
        merchant.address = text(form, "merchant_address");
        merchant.longitude = text(form, "longitude");
        merchant.latitude = text(form, "latitude");
        merchant.cover = (byte[]) form.get("cover");
        merchants.put(merchant.id, merchant);
        Map<String, Object> ok = ok("添加成功");
        ok.put("merchant_id", merchant.id);
        return ok;
    }

    private Map<String, Object> editMerchant(int userid, int merchantId, String name) {
        Merchant merchant = merchantOf(userid, merchantId);
        if (merchant == null) {
            return fail(1, "商家不存在");
        }
        merchant.name = name;
        return ok("修改成功");
    }

    private Map<String, Object> deleteMerchant(int userid, int merchantId) {
        if (merchantOf(userid, merchantId) == null) {
            return fail(1, "商家不存在");
        }
        merchants.remove(merchantId);
        for (Device device : devices.values()) {
            if (device.merchantId == merchantId) {
                device.merchantId = 0;
            }
        }
        return ok("删除成功");
    }

    private Map<String, Object> findMerchants(int userid, String keyWord) {
        List<Object> rows = new ArrayList<>();
        for (Merchant merchant : merchantsOf(userid)) {
            if (merchant.name.contains(keyWord)) {
                rows.add(row("sid", merchant.id, "name", merchant.name, "contact_name", merchant.contactName));
            }
        }
        return list(userById(userid) == null ? fail(1, "用户不存在") : ok("获取成功"), rows);
    }

    private Map<String, Object> merchantDevices(int userid, int merchantId) {
        Merchant merchant = merchantOf(userid, merchantId);
        List<Object> rows = new ArrayList<>();
        for (Device device : devices.values()) {
            if (merchant != null && device.merchantId == merchantId) {
                rows.add(row("device_id", device.id, "device_name", device.name, "device_mac", device.mac));
            }
        }
        return list(merchant == null ? fail(1, "商家不存在") : ok("获取成功"), rows);
    }

    /** A list answer carries its rows and their count, empty ones with an error too. */
    private static Map<String, Object> list(Map<String, Object> answer, List<Object> rows) {
        answer.put("total", rows.size());
        answer.put("rsp", rows);
        return answer;
    }

    private Map<String, Object> cateList() {
        List<Object> rows = new ArrayList<>();
        for (String[] cate : cates) {
            rows.add(row("cate_id", cate[0], "sellcate", cate[1], "parentcate", cate[2], "remark", cate[3]));
        }
        Map<String, Object> ok = ok("获取成功");
        ok.put("rsp", rows);
        return ok;
    }

    private User userById(int userid) {
        for (User user : users.values()) {
            if (user.id == userid) {
                return user;
            }
        }
        return null;
    }

    private Device deviceOf(int userid, int devid) {
        Device device = devices.get(devid);
        return device != null && device.userid == userid ? device : null;
    }

    private Merchant merchantOf(int userid, int merchantId) {
        Merchant merchant = merchants.get(merchantId);
        return merchant != null && merchant.userid == userid ? merchant : null;
    }

    private List<Merchant> merchantsOf(int userid) {
        List<Merchant> list = new ArrayList<>();
        for (Merchant merchant : merchants.values()) {
            if (merchant.userid == userid) {
                list.add(merchant);
            }
        }
        return list;
    }

    /** Page p, counted from 0, holds the first (p + 1) × 10 rows: each load-more asks page + 1. */
    private static <T> List<T> pageOf(List<T> list, int page) {
        return list.subList(0, Math.min(list.size(), (page + 1) * PAGE_SIZE));
    }

    private static Map<String, Object> ok(String desc) {
        return fail(0, desc);
    }

    private static Map<String, Object> fail(int code, String desc) {
        return row("errCode", code, "errDesc", desc);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String text(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value == null ? "" : value.toString();
    }

    private static int number(Map<String, Object> form, String key) {
        if (form.get(key) instanceof Number) {
            return ((Number) form.get(key)).intValue();
        }
        try {
            return Integer.parseInt(text(form, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            return parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("json")) {
            return GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        return new LinkedHashMap<String, Object>(parseForm(text));
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Text parts become strings, parts with a filename keep their bytes. */
    private static Map<String, Object> parseMultipart(byte[] body, String boundary) {
        Map<String, Object> form = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"") + "name=\"".length();
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            form.put(name, headers.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return form;
    }
}
