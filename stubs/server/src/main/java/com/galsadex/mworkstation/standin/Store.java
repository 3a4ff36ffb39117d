// State of the hospital server stand-in (seeded from seed.json): answers each service method and each sent message from it.
package com.galsadex.mworkstation.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.xml.parsers.DocumentBuilderFactory;

class Store {
    private static final String PAGES = "AppService/BQMedical/";
    private final JsonObject db;
    private final String base;
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    TcpHub hub;
    private long nextMsgId = 1, nextId = 1000;

    Store(String base) {
        this.base = base;
        db = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        all("emergencies").forEach(this::derive);
        db.add("feedback", new JsonArray());
        // The version file, and the package it names: a zip whose manifest entry carries its version code.
        JsonObject version = db.getAsJsonObject("version");
        media.put("Download/version.json", version.toString().getBytes(StandardCharsets.UTF_8));
        media.put(version.get("url").getAsString().substring(1), zip(with(new JsonObject(), "AndroidManifest.xml", new JsonPrimitive("versionCode=" + version.get("version")))));
        for (JsonObject o : all("offline")) media.put("Download/offline" + o.get("hospital").getAsString() + ".zip", zip(o.getAsJsonObject("pages")));
        JsonArray seeded = db.remove("messages").getAsJsonArray();
        db.add("messages", new JsonArray());
        for (JsonElement m : seeded) {
            JsonObject s = m.getAsJsonObject();
            JsonObject msg = message(emergency(s.get("meid").getAsLong()), s.get("docid").getAsLong(), s.get("type").getAsInt(), 0);
            msg.addProperty("text", s.has("text") ? s.get("text").getAsString() : "");
            msg.addProperty("msgsubmitTime", s.get("msgsubmitTime").getAsString());
            keep(msg);
        }
    }

    /** The fields an emergency's answers carry beside its own: creator's and hospital's names, page URLs, per-doctor remind. */
    private void derive(JsonObject e) {
        e.add("CreateName", doctor(e.get("CreateID").getAsLong()).get("docname"));
        e.add("OperatorName", hospital(e.get("OperatorID").getAsLong()).get("OperatorName"));
        for (String page : new String[]{"FirstaidCase", "TestData", "TimeNode", "VoiceRecords"}) {
            e.addProperty(page + "Url", base + PAGES + page + ".aspx");
        }
        e.add("remind", new JsonObject());
    }

    // ---- lookups ----

    private List<JsonObject> all(String table) {
        return StreamSupport.stream(db.getAsJsonArray(table).spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        return all(table).stream().filter(o -> o.has(key) && o.get(key).getAsString().equals(value)).findFirst().orElse(null);
    }

    private JsonObject doctor(long docid) {
        return find("doctors", "docid", String.valueOf(docid));
    }

    private JsonObject hospital(long id) {
        return find("hospitals", "OperatorID", String.valueOf(id));
    }

    private JsonObject emergency(long meid) {
        return find("emergencies", "ID", String.valueOf(meid));
    }

    private long hospitalOf(JsonObject doctor) {
        return find("offices", "officeid", doctor.get("officeid").getAsString()).get("hospital").getAsLong();
    }

    private static Set<Long> members(JsonObject e) {
        Set<Long> ids = new HashSet<>();
        e.getAsJsonArray("members").forEach(id -> ids.add(id.getAsLong()));
        return ids;
    }

    private static long num(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errorCode", code);
        r.addProperty("errorMsg", msg);
        return r;
    }

    private static JsonObject with(JsonObject r, String key, JsonElement value) {
        r.add(key, value);
        return r;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** Login check shared by HTTP and TCP: 0 ok, 1 unknown user, 2 wrong password (MD5 as the app sends it). */
    synchronized int check(String account, String passwordMd5) {
        JsonObject d = find("doctors", "account", account);
        return d == null ? 1 : d.get("password").getAsString().equalsIgnoreCase(passwordMd5) ? 0 : 2;
    }

    synchronized long docid(String account) {
        return find("doctors", "account", account).get("docid").getAsLong();
    }

    // ---- shapes the app parses ----

    private JsonObject ourDoctor(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"docid", "docname", "doctitle", "docpic", "docsex", "docskill", "docphone", "iswarkman"}) o.add(k, d.get(k));
        long hospital = hospitalOf(d);
        o.addProperty("status", hub != null && hub.online(d.get("docid").getAsLong()) ? 1 : 0);
        o.addProperty("officename", find("offices", "officeid", d.get("officeid").getAsString()).get("officename").getAsString());
        o.addProperty("operatorid", String.valueOf(hospital));
        o.addProperty("operatorname", hospital(hospital).get("OperatorName").getAsString());
        return o;
    }

    private JsonObject emergencyFor(JsonObject e, long docid) {
        JsonObject o = e.deepCopy();
        for (String k : new String[]{"members", "card", "remind"}) o.remove(k);
        JsonElement remind = e.getAsJsonObject("remind").get(String.valueOf(docid));
        o.addProperty("Remind", remind == null ? 0 : remind.getAsInt());
        o.addProperty("Messages", messagesOf(e.get("ID").getAsLong()).size());
        return o;
    }

    private List<JsonObject> page(Predicate<JsonObject> which, Map<String, String> p, long docid) {
        long start = num(p, "Start_MEID"), count = num(p, "Numtoread");
        String keyword = p.getOrDefault("Keyword", "");
        return all("emergencies").stream().filter(which)
                .filter(e -> start <= 0 || e.get("ID").getAsLong() < start)
                .filter(e -> keyword.isEmpty() || (e.get("AccountName").getAsString() + e.get("TempletName").getAsString() + e.get("SosSymptom").getAsString()).contains(keyword))
                .sorted(Comparator.comparingLong((JsonObject e) -> e.get("ID").getAsLong()).reversed())
                .limit(count > 0 ? count : Long.MAX_VALUE).map(e -> emergencyFor(e, docid)).collect(Collectors.toList());
    }

    private JsonObject urls(JsonObject e, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, e.get(k));
        return o;
    }

    private List<JsonObject> messagesOf(long meid) {
        return all("messages").stream().filter(m -> m.get("meid").getAsLong() == meid).collect(Collectors.toList());
    }

    // ---- HTTP service methods (the last path segment of AppService/BQMedical/*.asmx/<method>) ----

    synchronized JsonObject http(String method, Map<String, String> p) {
        JsonObject me = doctor(num(p, p.containsKey("UserID") ? "UserID" : "docid"));
        switch (method) {
            case "DoctorNameLogin":
            case "DoctorNameLoginEx": {
                int code = check(p.getOrDefault("strDoctorName", ""), p.getOrDefault("strPassword", ""));
                if (code != 0) return reply(code, code == 1 ? "用户名不存在" : "密码错误");
                JsonObject d = find("doctors", "account", p.get("strDoctorName"));
                JsonObject r = reply(0, "");
                long hospital = hospitalOf(d);
                r.add("docid", d.get("docid"));
                r.add("docpic", d.get("docpic"));
                r.addProperty("opid", String.valueOf(hospital));
                r.add("opname", hospital(hospital).get("OperatorName"));
                r.add("iswarkman", d.get("iswarkman"));
                r.add("operatorRule", hospital(hospital).get("operatorRule")); // the chat's function grid
                return r;
            }
            case "DoctorLogout":
                if (hub != null) hub.logout(num(p, "docid"));
                return reply(0, "");
            case "SubmitFeedback": {
                JsonObject f = new JsonObject();
                f.addProperty("docid", p.get("docid"));
                f.addProperty("str", p.get("str"));
                f.addProperty("time", now());
                db.getAsJsonArray("feedback").add(f);
                return reply(0, "");
            }
            case "GetMedicalListForApp": {
                // IsHistory 0 (HistoryActivity) lists the doctor's ended emergencies, any other value the live ones.
                long docid = num(p, "UserID");
                boolean history = "0".equals(p.get("IsHistory"));
                return with(reply(0, ""), "result", array(page(e -> members(e).contains(docid) && history != e.get("EndTime").getAsString().isEmpty(), p, docid)));
            }
            case "UpdateDocPass":
                if (me == null || !me.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("oldpw", ""))) return reply(2, "原密码错误");
                me.addProperty("password", p.get("newpw"));
                return reply(0, "");
            case "GetDocInfoByDocId": {
                if (me == null) return reply(1, "医生不存在");
                JsonObject r = ourDoctor(me);
                r.add("officeid", me.get("officeid"));
                r.add("notice", me.get("notice"));
                if (me.has("status")) r.add("status", me.get("status")); // as posted (0 隐身, 1 在线)
                r.addProperty("errorCode", 0);
                return r;
            }
            case "UpdateDocInfo":
                if (me == null) return reply(1, "医生不存在");
                if (!p.getOrDefault("docpic", "").isEmpty()) me.addProperty("docpic", save(p.get("docpic"), "doc" + me.get("docid").getAsString() + ".jpg"));
                String[][] names = {{"docname", "docname"}, {"docsex", "docsex"}, {"title", "doctitle"}, {"docmobilephone", "docphone"}, {"skill", "docskill"}, {"status", "status"}};
                for (String[] n : names) if (p.get(n[0]) != null) me.addProperty(n[1], p.get(n[0]));
                return reply(0, "");
            case "SetMedicalNotice":
                if (me == null) return reply(1, "医生不存在");
                me.addProperty("notice", num(p, "type"));
                return reply(0, "");
            case "GetDocListByHospitalID":
                return with(reply(0, ""), "officelist", array(all("offices").stream().filter(o -> o.get("hospital").getAsString().equals(p.get("hospitalid"))).map(o -> {
                    JsonObject office = urls(o, "officeid", "officename");
                    office.add("docList", array(all("doctors").stream().filter(d -> d.get("officeid").equals(o.get("officeid"))).map(this::ourDoctor).collect(Collectors.toList())));
                    return office;
                }).collect(Collectors.toList())));
            case "GetTypeList":
                return with(reply(0, ""), "typeList", array(all("modules").stream().filter(m -> m.get("hospital").getAsString().equals(p.get("hospitalid"))).map(m -> {
                    JsonObject t = urls(m, "moduleid", "modulename", "moduleurl", "bqId");
                    t.add("id", m.get("moduleid"));
                    return t;
                }).collect(Collectors.toList())));
            case "GetNetWorkOperators":
                return with(reply(0, ""), "result", array(all("hospitals").stream().filter(h -> !h.get("OperatorID").getAsString().equals(p.get("OperatorID"))).collect(Collectors.toList())));
            case "GetNetWorkOperatorMedicals":
                return with(reply(0, ""), "result", array(page(e -> e.get("OperatorID").getAsString().equals(p.get("OperatorID")) && e.get("TempletInfoID").getAsString().equals(p.get("TempletID")), p, 0).stream()
                        .peek(o -> { if (o.get("EndTime").getAsString().isEmpty()) o.addProperty("EndTime", "0001-01-01 00:00:00"); }) // a live record, as the list reads "not ended"
                        .collect(Collectors.toList())));
            case "GetOfflineMedicalByOpid": {
                JsonObject o = find("offline", "hospital", p.getOrDefault("iOpid", ""));
                if (o == null) return reply(1, "没有离线急救包");
                JsonObject r = reply(0, "");
                r.addProperty("offlinePath", "/Download/offline" + o.get("hospital").getAsString() + ".zip");
                r.add("version", o.get("version"));
                return r;
            }
            case "GetEcgData": {
                // The twelve leads of a stored ECG, as the EcgPacket the printer path parses.
                JsonObject ecg = find("ecg", "id", p.getOrDefault("id", ""));
                if (ecg == null) return null;
                JsonObject r = new JsonObject();
                for (int i = 0; i < 12; i++) r.add("ecgData" + (i + 1), ecg.getAsJsonArray("leads").get(i));
                return r;
            }
            case "GetDownloadPath":
            case "GetDownloadPathEx":
                return with(reply(0, ""), "url", new JsonPrimitive("/Download/version.json"));
            case "ScanDeviceValidation":
            case "RemoveDeviceBind": {
                JsonObject d = find("devices", "id", p.getOrDefault("DeviceInfo", p.getOrDefault("strCode", "")));
                if (d == null || p.containsKey("OperatorID") && !d.get("hospital").getAsString().equals(p.get("OperatorID"))) return reply(1, "设备编号不存在");
                if (method.equals("RemoveDeviceBind")) d.addProperty("meid", 0);
                JsonObject r = urls(d, "deviceName", "deviceType");
                r.addProperty("errorCode", 0);
                return r;
            }
            case "VerifyCard":
                return with(reply(0, ""), "result", new JsonPrimitive(live(p.get("id")) != null));
            case "GetUserInformation":
            case "GetUserInforByTimeRecord": {
                // a time record's type: 0 (查看) opens the band's live record only, 1 (创建) is refused while it has one
                String type = method.equals("GetUserInforByTimeRecord") ? p.getOrDefault("type", "") : "";
                if (me == null) return reply(1, "医生不存在");
                if (type.equals("0") && live(p.get("id")) == null) return reply(1, "该急救不存在");
                if (type.equals("1") && live(p.get("id")) != null) return reply(1, "该急救已存在");
                return with(reply(0, ""), "result", open(me, p.getOrDefault("id", ""), (int) num(p, "templetid")));
            }
            case "GetOneKeyNotificationList":
                return me == null ? reply(1, "医生不存在") : with(reply(0, ""), "result", array(oneKeyNotices(me)));
            case "SetOneKeyNotice": {
                JsonObject n = find("notices", "noteid", p.getOrDefault("noteid", ""));
                if (n == null) return reply(1, "通知不存在");
                n.getAsJsonArray("ignored").add(num(p, "docid"));
                JsonObject r = reply(0, "");
                for (String k : new String[]{"docid", "meid", "noteid"}) r.addProperty(k, num(p, k));
                return r;
            }
            case "GetReferralNoticeListForApp":
                return me == null ? reply(1, "医生不存在") : with(reply(0, ""), "result", array(referrals(me).stream().map(r -> {
                    JsonObject e = emergency(r.get("MEID").getAsLong());
                    JsonObject n = urls(e, "OperatorID", "OperatorName", "AccountName", "CreateTime", "EndTime", "FirstaidCaseUrl", "TempletName");
                    n.add("ID", r.get("ID"));
                    n.add("MEID", r.get("MEID"));
                    n.add("ReferralTime", r.get("ReferralTime"));
                    n.addProperty("TransferDetailsUrl", base + PAGES + "TransferDetails.aspx");
                    return n;
                }).collect(Collectors.toList())));
            case "GetDynamicDataUrl":
            case "GetCzzbLyfsDataUrl":
                // the main list's dynamic-data and statistics pages of the doctor's hospital
                return with(reply(0, ""), "url", new JsonPrimitive(base + PAGES + method.substring(3) + ".aspx?OperatorID=" + p.get("OperatorID")));
            case "MedicalActionforapp": {
                // NoticeActivity sends the referral's own ID under "meid"
                JsonObject r = me == null ? null : referrals(me).stream().filter(x -> x.get("ID").getAsString().equals(p.get("meid"))).findFirst().orElse(null);
                if (r == null) return reply(1, "转诊不存在");
                r.addProperty("done", true);
                boolean accept = "accept".equals(p.get("type"));
                JsonObject e = emergency(r.get("MEID").getAsLong());
                if (accept) e.getAsJsonArray("members").add(me.get("docid"));
                system(e, me.get("docid").getAsLong(), accept ? 212 : 110);
                return reply(0, accept ? "已接受转诊" : "已拒绝转诊");
            }
        }
        JsonObject e = emergency(num(p, p.containsKey("MEID") ? "MEID" : "meid"));
        if (e == null) return null;
        switch (method) {
            case "GetMedicalModelByID":
                return with(reply(0, ""), "result", urls(e, "AccountName", "Sex", "Age"));
            case "GetGroupDoctorList":
                return with(reply(0, ""), "docList", array(members(e).stream().map(id -> ourDoctor(doctor(id))).collect(Collectors.toList())));
            case "GetUrlByCreate": {
                JsonObject r = urls(e, "FirstaidCaseUrl", "TestDataUrl", "CreateTime", "EndTime", "TempletName", "TimeNodeUrl", "VoiceRecordsUrl");
                r.addProperty("errorCode", 0);
                return r;
            }
            case "SetMsgNotice":
                e.getAsJsonObject("remind").addProperty(p.get("docid"), num(p, "type"));
                return reply(0, "");
            case "GetSosMsgList":
            case "GetLatestSosMsgList": {
                long startId = num(p, "start_msgid"), endId = num(p, "end_msgid"), count = num(p, "num");
                List<JsonObject> msgs = messagesOf(e.get("ID").getAsLong()).stream()
                        .filter(m -> m.get("msgid").getAsLong() > startId && (endId <= 0 || m.get("msgid").getAsLong() < endId)).collect(Collectors.toList());
                if (count > 0 && msgs.size() > count) msgs = msgs.subList(msgs.size() - (int) count, msgs.size());
                return with(reply(0, ""), "msglst", array(msgs));
            }
        }
        return null;
    }

    private JsonObject live(String card) {
        return all("emergencies").stream().filter(e -> e.get("card").getAsString().equals(card) && e.get("EndTime").getAsString().isEmpty()).findFirst().orElse(null);
    }

    /** The live emergency of a wristband or time record (type 0: it already exists), or a new one of the template (type 1), announced by a 200 push. */
    private JsonObject open(JsonObject me, String card, int templetid) {
        JsonObject e = live(card);
        int type = 0;
        if (e == null) {
            type = 1;
            long hospital = hospitalOf(me);
            JsonObject module = all("modules").stream().filter(m -> m.get("hospital").getAsLong() == hospital && m.get("moduleid").getAsInt() == templetid).findFirst().orElse(null);
            e = new JsonObject();
            e.addProperty("ID", ++nextId);
            e.addProperty("OperatorID", hospital);
            e.addProperty("TempletInfoID", templetid);
            e.addProperty("TempletName", module == null ? "" : module.get("modulename").getAsString());
            e.addProperty("AccountID", nextId);
            // no Severity until the case page grades it (the network lists read it as a number)
            for (String k : new String[]{"AccountName", "Sex", "SosSymptom", "EndTime"}) e.addProperty(k, "");
            e.addProperty("Age", 0);
            e.add("CreateID", me.get("docid"));
            e.addProperty("CreateTime", now());
            e.addProperty("card", card);
            JsonArray members = new JsonArray();
            members.add(me.get("docid"));
            e.add("members", members);
            db.getAsJsonArray("emergencies").add(e);
            derive(e);
            system(e, me.get("docid").getAsLong(), 200);
        }
        JsonObject r = urls(e, "ID", "AccountID", "AccountName", "FirstaidCaseUrl", "TestDataUrl", "VoiceRecordsUrl", "CreateTime", "EndTime", "TempletName", "TimeNodeUrl");
        r.add("OperatorName", e.get("CreateName"));
        r.add("OperatorID", e.get("CreateID"));
        r.addProperty("type", type);
        return r;
    }

    private List<JsonObject> oneKeyNotices(JsonObject me) {
        long hospital = hospitalOf(me);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : all("notices")) {
            JsonObject e = emergency(n.get("meid").getAsLong());
            if (n.get("dealt").getAsBoolean() || n.getAsJsonArray("ignored").contains(me.get("docid")) || e.get("OperatorID").getAsLong() != hospital) continue;
            JsonObject from = doctor(n.get("docid").getAsLong());
            JsonObject o = urls(n, "noteid", "meid", "inputtime");
            String[][] names = {{"AccountID", "accountid"}, {"AccountName", "accountname"}, {"TempletName", "templetname"}, {"OperatorID", "operatorid"}, {"OperatorName", "operatorname"},
                    {"FirstaidCaseUrl", "sosurl"}, {"TestDataUrl", "dataurl"}, {"CreateTime", "soscreatetime"}, {"EndTime", "sosendtime"}, {"TimeNodeUrl", "timenodeurl"}, {"VoiceRecordsUrl", "voicerecordsurl"}};
            for (String[] k : names) o.add(k[1], e.get(k[0]));
            o.addProperty("sex", "女".equals(e.get("Sex").getAsString()) ? 2 : 1);
            o.add("docname", from.get("docname"));
            o.addProperty("docid", from.get("docid").getAsString());
            o.add("officeid", from.get("officeid"));
            o.add("officename", find("offices", "officeid", from.get("officeid").getAsString()).get("officename"));
            list.add(o);
        }
        return list;
    }

    private List<JsonObject> referrals(JsonObject me) {
        long hospital = hospitalOf(me);
        return all("referrals").stream().filter(r -> r.get("toHospital").getAsLong() == hospital && !r.has("done")).collect(Collectors.toList());
    }

    // ---- messages (TCP data packets, XML as XmlProxy writes it; replies as the JSON SosMsgList) ----

    private JsonObject message(JsonObject e, long docid, int type, int packetid) {
        JsonObject d = doctor(docid);
        JsonObject m = new JsonObject();
        m.addProperty("msgid", 0);
        m.addProperty("docid", docid);
        m.add("docname", d.get("docname"));
        m.add("docpic", d.get("docpic"));
        m.addProperty("msgsubmitTime", now().replace('-', '/')); // as the ECG time picker reads it
        m.addProperty("packetid", packetid);
        m.addProperty("type", type);
        m.addProperty("text", "");
        m.add("meid", e.get("ID"));
        m.addProperty("datadevice", "");
        m.add("doclst", new JsonArray());
        JsonObject content = new JsonObject();
        content.add("opid", e.get("OperatorID"));
        content.add("opname", e.get("OperatorName"));
        content.add("crttime", e.get("CreateTime"));
        content.add("endtime", e.get("EndTime"));
        content.add("sosurl", e.get("FirstaidCaseUrl"));
        m.add("content", content);
        for (String k : new String[]{"picture", "mp3", "mp4", "monitor"}) m.add(k, new JsonObject());
        return m;
    }

    private void keep(JsonObject msg) {
        msg.addProperty("msgid", nextMsgId++);
        msg.addProperty("seqno", messagesOf(msg.get("meid").getAsLong()).size() + 1);
        db.getAsJsonArray("messages").add(msg);
    }

    /** A message the server itself writes (200 created, 207 ended, 212/110 referral), pushed to every member. */
    private void system(JsonObject e, long docid, int type) {
        JsonObject msg = message(e, docid, type, 0);
        keep(msg);
        push(members(e), msg);
    }

    private void push(Set<Long> docids, JsonObject msg) {
        if (hub != null) hub.push(docids, with(reply(0, ""), "msglst", array(List.of(msg))).toString());
    }

    private JsonArray doctors(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject d = id.isBlank() ? null : doctor(Long.parseLong(id.trim()));
            if (d == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("docid", d.get("docid").getAsString());
            o.add("docname", d.get("docname"));
            list.add(o);
        }
        return list;
    }

    /** Named texts as a zip: a hospital's offline record pages, which the app downloads and unpacks, or the update package. */
    private static byte[] zip(JsonObject pages) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> page : pages.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(page.getKey()));
                zip.write(page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private String save(String base64, String name) {
        String path = "Upload/" + (nextId++) + "_" + name;
        media.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    /** Handles one SubmitEmergencyMsg from a logged-in doctor; pushes it to the group's other doctors and returns the reply JSON. */
    synchronized String submit(long docid, int packetid, String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        java.util.function.Function<String, String> tag = name -> doc.getElementsByTagName(name).getLength() == 0 ? "" : doc.getElementsByTagName(name).item(0).getTextContent();
        JsonObject e = emergency(Long.parseLong(tag.apply("meid").trim()));
        int type = Integer.parseInt(tag.apply("type").trim());
        if (e == null) return reply(3, "急救不存在").toString();
        JsonObject msg = message(e, docid, type, packetid);
        JsonObject answer = with(reply(0, ""), "msglst", array(List.of(msg)));
        Set<Long> notify = members(e);
        if (!notify.contains(docid)) return with(reply(109, "您已不在该群组"), "msglst", array(List.of(msg))).toString();
        JsonArray members = e.getAsJsonArray("members");
        JsonObject content = msg.getAsJsonObject("content");
        switch (type) {
            case 101, 124 -> msg.addProperty("text", tag.apply(type == 101 ? "txt" : "qrcode"));
            case 119 -> {
                msg.addProperty("text", tag.apply("txt"));
                msg.add("doclst", doctors(tag.apply("doclst")));
            }
            case 102 -> {
                JsonObject pic = msg.getAsJsonObject("picture");
                pic.addProperty("url", save(tag.apply("data"), "picture.jpg"));
                pic.addProperty("width", tag.apply("width"));
                pic.addProperty("height", tag.apply("heigt"));
            }
            case 103, 113 -> {
                msg.getAsJsonObject("mp3").addProperty("url", save(tag.apply("mp3data"), "voice.amr"));
                msg.getAsJsonObject("mp3").addProperty("duration", tag.apply("mp3duration"));
            }
            case 104 -> {
                JsonObject mp4 = msg.getAsJsonObject("mp4");
                mp4.addProperty("mp4url", save(tag.apply("mp4data"), "video.mp4"));
                mp4.addProperty("imageUrl", save(tag.apply("picdata"), "video.jpg"));
                mp4.addProperty("duration", tag.apply("mp4duration"));
                mp4.addProperty("width", tag.apply("width"));
                mp4.addProperty("height", tag.apply("heigt"));
            }
            case 105 -> {
                JsonObject device = find("devices", "id", tag.apply("datadevice"));
                if (device == null) return with(reply(3, "设备编号不存在"), "msglst", array(List.of(msg))).toString();
                device.add("meid", e.get("ID"));
                msg.add("datadevice", device.get("deviceName"));
            }
            case 106, 107, 108 -> {
                JsonArray doclst = type == 108 ? doctors(String.valueOf(docid)) : doctors(tag.apply(type == 106 ? "addlist" : "deletelist"));
                for (JsonElement d : doclst) {
                    JsonPrimitive id = new JsonPrimitive(d.getAsJsonObject().get("docid").getAsLong());
                    if (type == 106 && !members.contains(id)) members.add(id);
                    if (type != 106) members.remove(id);
                    notify.add(id.getAsLong());
                }
                msg.add("doclst", doclst);
            }
            case 109, 120, 125 -> {
                JsonObject original = find("messages", "msgid", tag.apply("msgid").trim());
                if (original == null) return reply(3, "消息不存在").toString();
                msg.add("msgid", original.get("msgid"));
                msg.add("seqno", original.get("seqno"));
                if (type == 125) { // the picture becomes the ECG of its kind (1 before, 2 in hospital) at its time
                    String kind = tag.apply("ptype").trim();
                    original.getAsJsonObject("content").addProperty("ptype", Integer.parseInt(kind));
                    original.getAsJsonObject("content").addProperty("1".equals(kind) ? "ptime_pre" : "ptime_in", tag.apply("ptime"));
                }
                if (type != 109) return answer.toString();
                original.addProperty("type", 109);
                original.addProperty("text", "");
                push(without(notify, docid), msg);
                return answer.toString();
            }
            case 121 -> {
                content.addProperty("noteid", String.valueOf(++nextId));
                content.addProperty("notetip", tag.apply("notetip"));
                content.addProperty("note", tag.apply("note"));
                JsonObject n = new JsonObject();
                n.addProperty("noteid", nextId);
                n.add("meid", e.get("ID"));
                n.addProperty("docid", docid);
                n.add("notetip", content.get("notetip"));
                n.add("note", content.get("note"));
                n.addProperty("inputtime", now());
                n.addProperty("dealt", false);
                n.add("ignored", new JsonArray());
                db.getAsJsonArray("notices").add(n);
            }
            case 122 -> {
                JsonObject n = find("notices", "noteid", tag.apply("noteid").trim());
                if (n != null) n.addProperty("dealt", true);
                content.addProperty("noteid", tag.apply("noteid"));
                content.addProperty("note", tag.apply("note"));
            }
            default -> msg.addProperty("text", tag.apply("ptype"));
        }
        keep(msg);
        push(without(notify, docid), msg);
        if (type == 108) { // the leaver's reply lists the doctors who remain (none: the group is gone)
            JsonObject mine = msg.deepCopy();
            mine.add("doclst", doctors(members(e).stream().map(String::valueOf).collect(Collectors.joining(","))));
            return with(reply(0, ""), "msglst", array(List.of(mine))).toString();
        }
        return answer.toString();
    }

    private static Set<Long> without(Set<Long> ids, long id) {
        Set<Long> rest = new HashSet<>(ids);
        rest.remove(id);
        return rest;
    }

    // ---- the case pages the records' URLs open (FirstaidCase.aspx ...); "end=1" ends the emergency ----

    synchronized String page(String name, Map<String, String> p) {
        JsonObject e = emergency(num(p, "meid"));
        if (e == null) return null;
        JsonObject me = doctor(num(p, "docid"));
        if ("FirstaidCase".equals(name) && "1".equals(p.get("end")) && me != null && e.get("EndTime").getAsString().isEmpty()) {
            e.addProperty("EndTime", now());
            system(e, me.get("docid").getAsLong(), 207);
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + e.get("TempletName").getAsString() + " " + e.get("AccountName").getAsString()
                + "</h3><p>" + e.get("CreateTime").getAsString() + " ~ " + e.get("EndTime").getAsString() + "</p>"
                + ("FirstaidCase".equals(name) && e.get("EndTime").getAsString().isEmpty() ? "<a href=\"?meid=" + e.get("ID").getAsString() + "&docid=" + p.getOrDefault("docid", "") + "&end=1\">结束急救</a>" : "")
                + "</body></html>";
    }
}
