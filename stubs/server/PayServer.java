// Stand-in for the app's server: an in-memory HTTP service (JDK httpserver) answering every path the app requests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start()} (seed "stubs/server/seed.json" under the working directory) or {@link #start(String)};
 * it listens on 127.0.0.1 at a free port. Replies are {"code","msg","data"}: "0" success, "1" no valid session,
 * "3" a session replaced by a later login of the same merchant, "2" any other error with its message.
 */
public final class PayServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long SMS_TTL = 5 * 60 * 1000L;
    private static final List<String> PUBLIC = Arrays.asList("login", "authLogin", "api/common/register",
            "api/common/authRegister", "api/common/getSmsCode", "api/common/resetPwd",
            "api/version/getLatestVersion");

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject db;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, JsonObject> signOrders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    // the request being answered (requests are answered one at a time)
    private HttpExchange ex;
    private Map<String, String> p;
    private Map<String, byte[]> uploads;
    private JsonObject session;
    private JsonObject me;
    private String msg;

    public static PayServer start() {
        return start("stubs/server/seed.json");
    }

    public static PayServer start(String seedPath) {
        try {
            return new PayServer(seedPath);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private PayServer(String seedPath) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        for (String list : new String[]{"trades", "batches", "points", "vipOrders"}) {
            for (JsonObject o : all(list)) {
                if (o.has("agoMinutes")) {
                    o.addProperty("time", Math.max(monthStart(), now - o.get("agoMinutes").getAsLong() * 60000L));
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey(), png(Color.decode(e.getValue().getAsString()).getRGB()));
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pay-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code "sent" to this phone (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The object of a state list (e.g. "merchants", "versions") with this id, to read or change between requests. */
    public synchronized JsonObject get(String list, String id) {
        return find(list, "id", id);
    }

    /** A copy of a state list (e.g. "opinions"). */
    public synchronized JsonArray rows(String list) {
        return list(list).deepCopy();
    }

    /** Adds an object to a state list (e.g. "messages"). */
    public synchronized void add(String list, JsonObject row) {
        list(list).add(row);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "").replaceFirst("^(jjf-api|app-api)/", "");
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("files/")) {
                out = file(path.substring(6));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                status = out == null ? 404 : 200;
            } else {
                Map<String, byte[]> parts = new HashMap<>();
                Map<String, String> params = Forms.read(exchange, parts);
                out = GSON.toJson(answer(exchange, path, params, parts)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        }
        exchange.close();
    }

    private synchronized byte[] file(String name) {
        return files.get(name);
    }

    private synchronized JsonObject answer(HttpExchange exchange, String path, Map<String, String> params, Map<String, byte[]> parts) {
        ex = exchange;
        p = params;
        uploads = parts;
        msg = "成功";
        String token = cookie();
        session = token == null ? null : sessions.get(token);
        me = session == null ? null : find("merchants", "id", s(session, "merchantId"));
        JsonObject reply = new JsonObject();
        boolean open = PUBLIC.contains(path) || path.startsWith("api/protocol/");
        if (me == null && !open) {
            reply.addProperty("code", "1");
            reply.addProperty("msg", "登录超时，请重新登录");
            reply.add("data", JsonNull.INSTANCE);
            return reply;
        }
        if (session != null && session.has("elsewhere") && !open) {
            reply.addProperty("code", "3");
            reply.addProperty("msg", "您的账号已在别处登录");
            reply.add("data", JsonNull.INSTANCE);
            return reply;
        }
        try {
            JsonElement data = route(path, token);
            reply.addProperty("code", "0");
            reply.addProperty("msg", msg);
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("code", "2");
            reply.addProperty("msg", e.getMessage());
            if (path.equals("login")) {
                reply.addProperty("resultMsg", e.getMessage());
            }
            reply.add("data", JsonNull.INSTANCE);
        }
        return reply;
    }

    private JsonElement route(String path, String token) {
        String id = me == null ? "" : s(me, "id");
        switch (path) {
            // ---- accounts and sessions
            case "login": {
                JsonObject m = find("merchants", "mobilePhone", p("username"));
                need(!p("username").isEmpty() && !p("password").isEmpty(), "请输入手机号和密码");
                need(m != null, "该手机号未注册");
                need(s(m, "password").equals(p("password")), "密码错误");
                return login(m);
            }
            case "authLogin": {
                authType();
                JsonObject m = byAccount(p("authType"), p("authCode"));
                need(m != null, "该账号未关联商户，请先注册");
                return login(m);
            }
            case "api/common/authRelated": {
                authType();
                JsonObject other = byAccount(p("authType"), p("authCode"));
                need(other == null || other == me, "该账号已关联其他商户");
                me.getAsJsonObject("accounts").addProperty(p("authType"), p("authCode"));
                return str("");
            }
            case "api/common/authRegister": {
                authType();
                need(byAccount(p("authType"), p("authCode")) == null, "该账号已注册，请直接登录");
                need(!p("realName").isEmpty(), "请输入姓名");
                need(idNo(p("identityNo")), "身份证号码不正确");
                byte[] sign = image("singInfoImg", "未获取到签名");
                JsonObject m = newMerchant("", "", p("city"));
                m.addProperty("realName", p("realName"));
                m.addProperty("identityNo", p("identityNo"));
                m.getAsJsonObject("accounts").addProperty(p("authType"), p("authCode"));
                files.put("sign_" + s(m, "id") + ".png", sign);
                return str("");
            }
            case "api/common/register": {
                String phone = p("mobilePhone");
                need(phone.matches("\\d{11}"), "手机号格式不正确");
                need(find("merchants", "mobilePhone", phone) == null, "该手机号已注册");
                String password = password();
                checkSms(phone, "register", p("smsCode"));
                byte[] sign = image("singInfoImg", "未获取到签名");
                JsonObject m = newMerchant(phone, password, p("city"));
                files.put("sign_" + s(m, "id") + ".png", sign);
                return str("");
            }
            case "api/common/getSmsCode": {
                String phone = p("mobilePhone");
                need(phone.matches("\\d{11}"), "手机号格式不正确");
                boolean known = find("merchants", "mobilePhone", phone) != null;
                switch (p("smsType")) {
                    case "register":
                        need(!known, "该手机号已注册");
                        break;
                    case "forgetPwd":
                        need(known, "该手机号未注册");
                        break;
                    case "modifyPhone":
                        need(!known, "该手机号已被使用");
                        break;
                    case "batchSwitch":
                        need(me != null && s(me, "mobilePhone").equals(phone), "请先登录");
                        break;
                    default:
                        need(false, "验证码类型不正确");
                }
                sms(phone, p("smsType"));
                return str("");
            }
            case "api/common/verifySmsCode":
                checkSms(s(me, "mobilePhone"), null, p("smsCode"));
                session.addProperty("phoneVerified", true);
                return str("");
            case "api/common/modifyPhone": {
                need(session.has("phoneVerified"), "请先验证原手机号");
                String phone = p("mobilePhone");
                need(phone.matches("\\d{11}"), "手机号格式不正确");
                need(find("merchants", "mobilePhone", phone) == null, "该手机号已被使用");
                String password = password();
                checkSms(phone, "modifyPhone", p("smsCode"));
                me.addProperty("mobilePhone", phone);
                me.addProperty("password", password);
                sessions.values().removeIf(o -> s(o, "merchantId").equals(id));
                return str("");
            }
            case "api/common/modifyPwd": {
                need(s(me, "password").equals(p("oldPassword")), "原密码错误");
                me.addProperty("password", password());
                return str("");
            }
            case "api/common/resetPwd": {
                JsonObject m = find("merchants", "mobilePhone", p("mobilePhone"));
                need(m != null, "该手机号未注册");
                String password = password();
                checkSms(p("mobilePhone"), "forgetPwd", p("smsCode"));
                m.addProperty("password", password);
                return str("");
            }
            case "api/common/logout":
                sessions.remove(token);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=; Path=/; Max-Age=0");
                return str("");
            // ---- profile
            case "api/common/info":
                return meInfo();
            case "api/common/uploadHeadImage": {
                byte[] file = uploads.get("headImageFile");
                need(file != null && file.length > 0, "请选择头像图片");
                String name = p("headImageFile");
                String fileName = "avatar_" + id + "_" + (++seq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                files.put(fileName, file);
                me.addProperty("avatar", "/files/" + fileName);
                return str("/files/" + fileName);
            }
            case "api/common/refreshAddressCode":
                need(!p("address").isEmpty(), "未获取到定位城市");
                me.addProperty("address", p("address"));
                return str(p("address"));
            case "api/excellent/getMyExcellentSwitch":
                return str(s(me, "merchantSwitch"));
            case "api/excellent/updateMerchantSwitch":
                need(p("merchantSwitch").matches("true|false"), "参数错误");
                me.addProperty("merchantSwitch", Boolean.parseBoolean(p("merchantSwitch")));
                return str(p("merchantSwitch"));
            case "api/merchantAttribute/batchSwitch": {
                checkSms(s(me, "mobilePhone"), "batchSwitch", p("smsCode"));
                me.addProperty("batchSwitch", Boolean.parseBoolean(p("batchSwitch")));
                JsonObject o = new JsonObject();
                o.add("batchSwitch", me.get("batchSwitch"));
                return o;
            }
            case "api/agent/apply": {
                need(!p("agentName").isEmpty(), "请填写姓名");
                need(p("mobilePhone").matches("\\d{11}"), "请填写正确的联系方式");
                need(p("email").isEmpty() || p("email").contains("@"), "邮箱格式不正确");
                JsonObject o = pickParams("agentName", "mobilePhone", "email", "note");
                o.addProperty("merchantId", id);
                list("agentApplications").add(o);
                return str("");
            }
            case "api/opinion/saveOpinion": {
                need(p("opinionType").matches("[1-6]0"), "请选择类型");
                need(!p("opinionContent").isEmpty(), "请填写内容");
                JsonObject o = pickParams("opinionType", "opinionContent");
                o.addProperty("merchantId", id);
                list("opinions").add(o);
                return str("");
            }
            // ---- real name, cards, devices
            case "api/living/livingDetectionAuth":
                return living();
            case "api/atta/recheckLivessn": {
                JsonObject live = session.getAsJsonObject("live");
                need("30".equals(s(me, "authStatus")), "请先完成实名认证");
                need(live != null && s(live, "identityNo").equals(s(me, "identityNo")), "请先完成活体检测");
                me.addProperty("liveSsn", s(live, "ssn"));
                return str("");
            }
            case "api/debitcard/authRealName": {
                JsonObject live = session.getAsJsonObject("live");
                need(live != null && s(live, "ssn").equals(p("liveSsn")) && s(live, "realName").equals(p("realName"))
                        && s(live, "identityNo").equals(p("identityNo")), "活体核验未通过或已失效");
                need(!"30".equals(s(me, "authStatus")) || s(me, "identityNo").equals(p("identityNo")), "与实名信息不符");
                files.put("idfront_" + id + ".jpg", image("identityFront", "请上传身份证人像面"));
                files.put("idback_" + id + ".jpg", image("identityBack", "请上传身份证国徽面"));
                me.addProperty("realName", p("realName"));
                me.addProperty("merchantName", p("realName"));
                me.addProperty("identityNo", p("identityNo"));
                if (!p("city").isEmpty()) {
                    me.addProperty("address", p("city"));
                }
                return str("");
            }
            case "api/common/uploadAtta":
                need("30".equals(s(me, "authStatus")), "请先完成实名认证");
                need(s(me, "identityNo").equals(p("identityNo")), "身份证号与实名信息不符");
                files.put("idfront_" + id + ".jpg", image("identityFront", "请上传身份证人像面"));
                files.put("idback_" + id + ".jpg", image("identityBack", "请上传身份证国徽面"));
                msg = "身份证补录成功";
                return str("");
            case "api/agent/uploadLicense":
                need(!p("businessName").isEmpty(), "请填写企业名称");
                need(!p("businessNo").isEmpty(), "请填写统一社会信用代码");
                files.put("license_" + id + ".jpg", image("license", "请上传营业执照"));
                me.add("license", pickParams("businessName", "businessNo"));
                return str("");
            case "api/debitcard/authCard":
                sameOwner();
                me.add("creditCard", card(p("cardNo")));
                return str("");
            case "api/debitcard/authMagneticCard": {
                sameOwner();
                need(p("bankPhone").matches("\\d{11}"), "银行预留手机号不正确");
                me.add("debitCard", card(p("cardNo")));
                return str("");
            }
            case "api/debitcard/getDebitCard":
                need(me.has("debitCard"), "未绑定银行卡");
                return me.get("debitCard");
            case "api/debitcard/bindDevice": {
                need(!s(me, "realName").isEmpty(), "请先完成实名认证");
                need(me.has("creditCard") || me.has("debitCard"), "请先完成银行卡认证");
                JsonObject d = find("devices", "sn", p("sn"));
                d = d != null ? d : find("devices", "csn", p("csn"));
                need(d != null && !p("sn").isEmpty(), "设备不存在");
                need(s(d, "merchantId").isEmpty() || s(d, "merchantId").equals(id), "设备已被其他商户绑定");
                d.addProperty("merchantId", id);
                me.addProperty("authStatus", "30");
                return str("");
            }
            case "api/device/getDeviceInfo": {
                JsonArray out = new JsonArray();
                for (JsonObject d : mine("devices")) {
                    out.add(pick(d, "deviceCode", "csn", "sn"));
                }
                return out;
            }
            case "api/trade/getDevice": {
                List<JsonObject> devices = mine("devices");
                need(!devices.isEmpty(), "未绑定设备");
                return pick(devices.get(0), "deviceCode", "csn");
            }
            case "api/trade/getInfo": {
                need(!p("address").isEmpty(), "未获取到定位");
                String area = "";
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("areaCodes").entrySet()) {
                    if (p("address").contains(e.getKey())) {
                        area = e.getValue().getAsString();
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("first", mine("devices").isEmpty());
                o.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                o.addProperty("address", area);
                o.addProperty("orderNo", "VIP" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (++seq));
                return o;
            }
            case "api/merchantSign/listData": {
                JsonArray list = new JsonArray();
                for (JsonElement e : me.getAsJsonArray("signs")) {
                    list.add(pick(e.getAsJsonObject(), "issName", "cardNo"));
                }
                JsonObject o = new JsonObject();
                o.add("list", list);
                return o;
            }
            case "api/merchantSign/smsSign":
                return smsSign();
            case "api/merchantSign/confirmSign": {
                JsonObject order = signOrders.get(p("orderId"));
                need(order != null && s(order, "merchantId").equals(id), "请先获取验证码");
                need(s(order, "cardNo").equals(p("cardNo")), "银行卡与验证码不匹配");
                checkSms(s(order, "mobilePhone"), "sign", p("smsCode"));
                signOrders.remove(p("orderId"));
                me.getAsJsonArray("signs").add(card(p("cardNo")));
                return str("");
            }
            case "api/merchantSign/cancelSign": {
                Iterator<JsonElement> it = me.getAsJsonArray("signs").iterator();
                boolean found = false;
                while (it.hasNext()) {
                    if (s(it.next().getAsJsonObject(), "cardNo").equals(p("cardNo"))) {
                        it.remove();
                        found = true;
                    }
                }
                need(found, "签约不存在");
                return str("");
            }
            case "api/debitOrder/getDeposit":
                return me.get("deposit");
            case "api/debitOrder/retreatDeposit":
                need(Double.parseDouble(s(me, "deposit")) > 0, "暂无可退押金");
                me.addProperty("deposit", "0.00");
                return str("");
            // ---- trades and settlement
            case "api/tradeOrder/sumTradeAmount": {
                double sum = 0;
                for (JsonObject t : trades("rateType")) {
                    if (s(t, "tradeStatus").equals("1") && inRange(t, "startTradeTime", "endTradeTime")) {
                        sum += Double.parseDouble(s(t, "tradeAmount"));
                    }
                }
                return str(money(sum));
            }
            case "api/tradeOrder/getTradeOrderList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : trades("rateType")) {
                    if (inRange(t, "startTradeTime", "endTradeTime")) {
                        list.add(t);
                    }
                }
                return page(list, t -> {
                    JsonObject o = pick(t, "id", "rateType", "tradeType", "tradeAmount", "tradeStatus");
                    o.add("tradeTime", t.get("time"));
                    return o;
                });
            }
            case "api/tradeOrder/getTraderOrderDetail": {
                JsonObject t = trade(p("Id"));
                JsonObject o = pick(t, "tradeStatus", "tradeAmount", "settleAmount", "rateType", "tradeCardNo", "deviceCode",
                        "tradeSerialNo", "tradeNote", "settleStatus");
                o.addProperty("tradeTime", fmt(t.get("time").getAsLong()));
                return o;
            }
            case "api/trade/viewReceipt": {
                JsonObject t = trade(p("tradeId"));
                need(s(t, "tradeStatus").equals("1"), "交易未成功，无签购单");
                JsonObject o = pick(t, "tradeOrderNo", "tradeCardNo", "rateType", "tradeAmount", "signature");
                o.add("posMerchantName", me.get("merchantName"));
                o.add("posMerchantCode", me.get("merchantCode"));
                o.add("terminalId", t.get("deviceCode"));
                o.addProperty("tradeTime", fmt(t.get("time").getAsLong()));
                return o;
            }
            case "api/tradeOrder/sumSettleAmount": {
                double sum = 0;
                for (JsonObject t : trades("settleStatus", "tradeType")) {
                    sum += s(t, "tradeStatus").equals("1") ? Double.parseDouble(s(t, "settleAmount")) : 0;
                }
                return str(money(sum));
            }
            case "api/tradeOrder/getTradeOrders":
                return listed(page(trades("settleStatus", "tradeStatus", "tradeType"), this::mergeItem));
            case "api/tradeBatch/submitSettle":
                return submitSettle();
            case "api/tradeBatch/getTradeBatchs": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : mine("batches")) {
                    if (inRange(b, "startTime", "endTime")) {
                        list.add(b);
                    }
                }
                return listed(page(list, b -> {
                    JsonObject o = pick(b, "id", "batchAmount", "batchCount", "batchStatus");
                    o.addProperty("modifyTime", fmt(b.get("time").getAsLong()));
                    return o;
                }));
            }
            case "api/tradeBatch/getTradeBatchItems": {
                JsonObject batch = find("batches", "id", p("tradeBatchId"));
                need(batch != null && s(batch, "merchantId").equals(id), "批次不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : mine("trades")) {
                    if (s(t, "tradeBatchId").equals(p("tradeBatchId"))) {
                        list.add(t);
                    }
                }
                return listed(page(list, this::mergeItem));
            }
            case "api/tradeOrder/getMposMemberOrderList":
                return page(mine("vipOrders"), v -> {
                    JsonObject o = pick(v, "orderNo", "tradeAmount");
                    o.addProperty("createTime", fmt(v.get("time").getAsLong()));
                    return o;
                });
            // ---- points
            case "api/score/surplus":
                return str(String.valueOf(points(false)));
            case "api/duiYu/surplus":
                return str(String.valueOf(points(true)));
            case "api/score/getList":
                return page(mine("points"), this::point);
            case "api/duiYu/convertDetail": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : mine("points")) {
                    if (!s(o, "scoreStatus").equals("10")) {
                        list.add(o);
                    }
                }
                return page(list, this::point);
            }
            case "api/duiYu/duiYuConvertGold": {
                need(p("transFee").matches("[1-9]\\d{0,8}"), "请输入正确的兑换数量");
                int n = Integer.parseInt(p("transFee"));
                need(n <= points(false), "可用积分不足");
                need(points(true) + n <= 500, "超出当月可兑换额度");
                JsonObject o = new JsonObject();
                o.addProperty("merchantId", id);
                o.addProperty("time", now());
                o.addProperty("scoreStatus", "20");
                o.addProperty("scoreNo", n);
                list("points").add(o);
                return str(String.valueOf(points(false)));
            }
            case "api/duiYu/duiYuRegister":
                return str("http://mall.example/mall?model=1&d=" + s(me, "dataSourceId") + "&u=" + id);
            // ---- messages and content
            case "api/message/getMyReadMessage": {
                JsonArray out = new JsonArray();
                for (JsonObject m : mine("messages")) {
                    if (!m.get("read").getAsBoolean()) {
                        out.add(pick(m, "id", "messageTitle", "messageContent"));
                    }
                }
                return out;
            }
            case "api/message/getMyMessage": {
                // its caller sends how many messages it already shows (0, 15, 30...) as "pageNum"
                int size = p("pageSize").matches("\\d+") ? Integer.parseInt(p("pageSize")) : 15;
                p.put("pageNum", String.valueOf((p("pageNum").matches("\\d+") ? Integer.parseInt(p("pageNum")) : 0) / size + 1));
                return page(mine("messages"), m -> pick(m, "id", "messageTitle", "messageContent"));
            }
            case "api/message/readMessage": {
                JsonObject m = find("messages", "id", p("id"));
                need(m != null && s(m, "merchantId").equals(id), "消息不存在");
                m.addProperty("read", true);
                JsonObject o = new JsonObject();
                o.addProperty("msg", "已设为已读，不再提示");
                return o;
            }
            case "api/version/getLatestVersion": {
                JsonElement latest = JsonNull.INSTANCE;
                for (JsonObject v : all("versions")) {
                    if (s(v, "clientType").equals(p("clientType"))) {
                        latest = v;
                    }
                }
                return latest;
            }
            case "api/banner/getList":
                return withUrls(all("banners"), "imageUrl");
            case "api/notice/getList":
                return page(all("notices"), n -> withUrl(n, "noticeImage"));
            case "api/contact/getList":
                return db.get("contacts");
            case "api/zkLoan/loanList":
                return page(all("loans"), l -> {
                    JsonObject o = l.deepCopy();
                    o.add("platformProduct", withUrl(l.getAsJsonObject("platformProduct"), "iconPath"));
                    return o;
                });
            case "api/zkCrad/CardBank": {
                JsonObject o = new JsonObject();
                o.add("data", withUrls(all("creditProducts"), "iconPath"));
                return o;
            }
            case "api/zkCrad/saveCard": {
                need(find("creditProducts", "stationChannelId", p("stationChannelId")) != null, "产品不存在");
                need(!p("name").isEmpty(), "请输入姓名");
                need(p("mobilePhone").matches("\\d{11}"), "请输入正确的手机号");
                return str("");
            }
            default:
                if (path.startsWith("api/protocol/")) {
                    JsonElement text = db.getAsJsonObject("protocols").get(path.substring(13));
                    need(text != null, "协议不存在");
                    JsonObject o = new JsonObject();
                    o.add("protocolContent", text);
                    return o;
                }
                throw new ApiError("接口不存在: " + path);
        }
    }

    // ---- path helpers

    private JsonObject login(JsonObject m) {
        String token = UUID.randomUUID().toString();
        for (JsonObject o : sessions.values()) {
            if (o.get("merchantId").equals(m.get("id"))) {
                o.addProperty("elsewhere", true);
            }
        }
        JsonObject s = new JsonObject();
        s.add("merchantId", m.get("id"));
        sessions.put(token, s);
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/; HttpOnly");
        msg = "登录成功";
        JsonObject o = pick(m, "id", "dataSourceId", "mobilePhone", "realName", "avatar", "authStatus", "identityNo",
                "merchantCode", "merchantType", "batchSwitch");
        long vip = m.get("vipOverTime").getAsLong();
        o.addProperty("vip", vip > now());
        o.addProperty("vipOverTime", vip > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(vip)) : null);
        return o;
    }

    private JsonObject meInfo() {
        JsonObject o = pick(me, "merchantName", "mobilePhone", "merchantCode", "merchantType", "authStatus", "batchSwitch",
                "avatar", "address", "identityNo");
        long vip = me.get("vipOverTime").getAsLong();
        o.addProperty("isVip", vip > now());
        o.addProperty("vipOverTime", vip > 0 ? String.valueOf(vip) : "");
        o.addProperty("sumScore", String.valueOf(points(false)));
        return o;
    }

    private JsonObject newMerchant(String phone, String password, String city) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(1001 + list("merchants").size());
        m.addProperty("id", id);
        m.addProperty("dataSourceId", "1");
        m.addProperty("mobilePhone", phone);
        m.addProperty("password", password);
        m.addProperty("merchantName", "");
        m.addProperty("merchantCode", "M" + id);
        m.addProperty("merchantType", 10);
        m.addProperty("realName", "");
        m.addProperty("identityNo", "");
        m.addProperty("authStatus", "10");
        m.addProperty("batchSwitch", false);
        m.addProperty("vipOverTime", 0);
        m.addProperty("avatar", "");
        m.addProperty("address", city);
        m.addProperty("merchantSwitch", false);
        m.addProperty("deposit", "0.00");
        m.add("accounts", new JsonObject());
        m.add("signs", new JsonArray());
        list("merchants").add(m);
        return m;
    }

    private JsonObject living() {
        JsonObject result = new JsonObject();
        try {
            need(!p("name").isEmpty(), "请输入姓名");
            need(idNo(p("cert_id")), "身份证号码不正确");
            need(!"30".equals(s(me, "authStatus")) || (s(me, "identityNo").equals(p("cert_id"))
                    && s(me, "realName").equals(p("name"))), "与实名信息不符");
            need(!p("out_trade_no").isEmpty(), "缺少交易号");
            image("id_photo", "未获取到证件头像");
            image("data_photo", "未获取到活体照片");
            JsonObject live = new JsonObject();
            live.addProperty("ssn", p("out_trade_no"));
            live.addProperty("realName", p("name"));
            live.addProperty("identityNo", p("cert_id"));
            session.add("live", live);
            result.addProperty("success", true);
            result.addProperty("msg", "核验通过");
        } catch (ApiError e) {
            result.addProperty("success", false);
            result.addProperty("msg", e.getMessage());
        }
        return result;
    }

    private JsonObject smsSign() {
        need(!p("realName").isEmpty() && (s(me, "realName").isEmpty() || s(me, "realName").equals(p("realName"))), "姓名与实名信息不符");
        need(idNo(p("identityNo")) && (s(me, "identityNo").isEmpty() || s(me, "identityNo").equals(p("identityNo"))), "身份证号不正确");
        need(luhn(p("cardNo")), "银行卡号不正确");
        need(p("cvn2").matches("\\d{3}"), "安全码不正确");
        need(p("cardExpiryDate").matches("(0[1-9]|1[0-2])\\d\\d"), "请选择有效期");
        Calendar c = Calendar.getInstance();
        int expiry = (2000 + Integer.parseInt(p("cardExpiryDate").substring(2))) * 12 + Integer.parseInt(p("cardExpiryDate").substring(0, 2));
        need(expiry >= c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1, "银行卡已过期");
        need(p("mobilePhone").matches("\\d{11}"), "手机号格式不正确");
        for (JsonElement e : me.getAsJsonArray("signs")) {
            need(!s(e.getAsJsonObject(), "cardNo").equals(p("cardNo")), "该卡已签约");
        }
        String orderId = "S" + (++seq);
        JsonObject order = pickParams("cardNo", "mobilePhone");
        order.add("merchantId", me.get("id"));
        signOrders.put(orderId, order);
        sms(p("mobilePhone"), "sign");
        JsonObject o = new JsonObject();
        o.addProperty("orderID", orderId);
        return o;
    }

    private JsonElement submitSettle() {
        need(me.get("batchSwitch").getAsBoolean(), "请先开启合并到账");
        need(!p("tradeOrderIds").isEmpty(), "请选择交易");
        List<JsonObject> list = new ArrayList<>();
        double sum = 0;
        for (String tradeId : p("tradeOrderIds").split(",")) {
            JsonObject t = find("trades", "id", tradeId);
            need(t != null && s(t, "merchantId").equals(s(me, "id")) && s(t, "settleStatus").equals("0")
                    && s(t, "tradeStatus").equals("1") && s(t, "tradeType").equals("2"), "订单不存在或已结算");
            list.add(t);
            sum += Double.parseDouble(s(t, "settleAmount"));
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "B" + (++seq));
        b.add("merchantId", me.get("id"));
        b.addProperty("time", now());
        b.addProperty("batchAmount", money(sum));
        b.addProperty("batchCount", list.size());
        b.addProperty("batchStatus", 1);
        list("batches").add(b);
        for (JsonObject t : list) {
            t.addProperty("settleStatus", "1");
            t.add("tradeBatchId", b.get("id"));
        }
        return b.get("id");
    }

    private JsonObject mergeItem(JsonObject t) {
        JsonObject o = pick(t, "id", "tradeAmount", "settleAmount");
        o.addProperty("rateType", Integer.parseInt(s(t, "rateType")));
        o.addProperty("tradeStatus", Integer.parseInt(s(t, "tradeStatus")));
        o.addProperty("tradeTime", fmt(t.get("time").getAsLong()));
        return o;
    }

    private JsonObject point(JsonObject o) {
        JsonObject out = pick(o, "scoreStatus", "scoreNo");
        out.add("createTime", o.get("time"));
        return out;
    }

    /** The balance, or with monthUsed the points exchanged this month. */
    private int points(boolean monthUsed) {
        int sum = 0;
        for (JsonObject o : mine("points")) {
            boolean add = s(o, "scoreStatus").equals("10");
            if (!monthUsed) {
                sum += add ? o.get("scoreNo").getAsInt() : -o.get("scoreNo").getAsInt();
            } else if (!add && o.get("time").getAsLong() >= monthStart()) {
                sum += o.get("scoreNo").getAsInt();
            }
        }
        return sum;
    }

    private JsonObject trade(String tradeId) {
        JsonObject t = find("trades", "id", tradeId);
        need(t != null && s(t, "merchantId").equals(s(me, "id")), "订单不存在");
        return t;
    }

    /** The merchant's trades whose given keys equal the request's values (keys the request leaves empty do not filter). */
    private List<JsonObject> trades(String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : mine("trades")) {
            boolean match = true;
            for (String key : keys) {
                match &= p(key).isEmpty() || p(key).equals(s(t, key));
            }
            if (match) {
                out.add(t);
            }
        }
        return out;
    }

    private boolean inRange(JsonObject o, String startKey, String endKey) {
        long t = o.get("time").getAsLong();
        return t >= time(p(startKey), false) && t <= time(p(endKey), true);
    }

    private void authType() {
        need(p("authType").equals("wechat") || p("authType").equals("alipay"), "不支持的授权方式");
        need(!p("authCode").isEmpty(), "授权失败");
    }

    /** The third-party account id derived from an auth code is the code itself. */
    private JsonObject byAccount(String type, String code) {
        for (JsonObject m : all("merchants")) {
            if (code.equals(s(m.getAsJsonObject("accounts"), type))) {
                return m;
            }
        }
        return null;
    }

    private void sameOwner() {
        need(!s(me, "realName").isEmpty(), "请先完成实名认证");
        need(s(me, "realName").equals(p("realName")) && s(me, "identityNo").equals(p("identityNo")), "姓名或身份证号与实名信息不符");
    }

    private JsonObject card(String cardNo) {
        need(luhn(cardNo), "银行卡号不正确");
        JsonElement bank = db.getAsJsonObject("bins").get(cardNo.substring(0, 6));
        JsonObject c = new JsonObject();
        c.addProperty("issName", bank == null ? "银联卡" : bank.getAsString());
        c.addProperty("cardNo", cardNo);
        return c;
    }

    private String password() {
        need(p("password").length() >= 6, "密码至少6位");
        need(p("password").equals(p("okPassword")) || !p.containsKey("okPassword"), "两次输入的密码不一致");
        return p("password");
    }

    private void sms(String phone, String type) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(now() + SMS_TTL)});
        lastSms.put(phone, code);
        System.out.println("[server] SMS to " + phone + " (" + type + "): " + code);
    }

    /** Accepts an unexpired code sent to the phone for the type (any type when null); a used code is gone. */
    private void checkSms(String phone, String type, String code) {
        boolean sent = false;
        for (Iterator<Map.Entry<String, String[]>> it = smsCodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String[]> e = it.next();
            if (e.getKey().startsWith(phone + "|") && (type == null || e.getKey().equals(phone + "|" + type))
                    && Long.parseLong(e.getValue()[1]) > now()) {
                sent = true;
                if (e.getValue()[0].equals(code)) {
                    it.remove();
                    return;
                }
            }
        }
        throw new ApiError(sent ? "验证码错误" : "验证码已失效，请重新获取");
    }

    /** A base64 image sent URL-encoded; the decoded bytes. */
    private byte[] image(String key, String missing) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(URLDecoder.decode(p(key), "UTF-8"));
        } catch (Exception e) {
            bytes = new byte[0];
        }
        need(bytes.length > 0, missing);
        return bytes;
    }

    private static boolean luhn(String no) {
        if (!no.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static boolean idNo(String no) {
        if (!no.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    // ---- state helpers

    private JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> mine(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (s(o, "merchantId").equals(s(me, "id"))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) {
            if (!value.isEmpty() && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, src.has(key) ? src.get(key) : JsonNull.INSTANCE);
        }
        return o;
    }

    private JsonObject pickParams(String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, p(key));
        }
        return o;
    }

    private JsonObject withUrl(JsonObject src, String key) {
        JsonObject o = src.deepCopy();
        o.addProperty(key, baseUrl() + s(src, key));
        return o;
    }

    private JsonArray withUrls(List<JsonObject> list, String key) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(withUrl(o, key));
        }
        return out;
    }

    /** One page (pageNum from 1; 0 reads as 1), newest first. */
    private JsonArray page(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
        list.sort((a, b) -> Long.compare(b.has("time") ? b.get("time").getAsLong() : 0, a.has("time") ? a.get("time").getAsLong() : 0));
        int size = p("pageSize").matches("\\d+") ? Integer.parseInt(p("pageSize")) : 15;
        int from = (Math.max(1, p("pageNum").matches("\\d+") ? Integer.parseInt(p("pageNum")) : 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(f.apply(list.get(i)));
        }
        return out;
    }

    private static JsonObject listed(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private String p(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private String cookie() {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("SESSION=")) {
                    return c.trim().substring(8);
                }
            }
        }
        return null;
    }

    private static JsonPrimitive str(String s) {
        return new JsonPrimitive(s);
    }

    private static void need(boolean ok, String message) {
        if (!ok) {
            throw new ApiError(message);
        }
    }

    // the wall clock (new Date()): System.currentTimeMillis() in the app's process may be a simulated clock
    private static long now() {
        return new Date().getTime();
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String fmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** "yyyy-MM-dd" (the whole day) or "yyyy-MM-dd HH:mm:ss"; empty is open. */
    private static long time(String s, boolean end) {
        if (s.isEmpty()) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
        try {
            if (s.length() > 10) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s));
            if (end) {
                c.add(Calendar.DATE, 1);
                return c.getTimeInMillis() - 1;
            }
            return c.getTimeInMillis();
        } catch (ParseException e) {
            throw new ApiError("日期格式不正确");
        }
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 320; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static final class ApiError extends RuntimeException {
        ApiError(String message) {
            super(message);
        }
    }
}
