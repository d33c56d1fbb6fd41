// The beacon map server (version check and map files) and the app's arrival and vitals API.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BeaconEndpoints {
    public static final String MAP_VERSION = "/CloudBeacon/pages/getversion.jsp";
    public static final String MAP_UPLOAD = "/CloudBeacon/upload/";
    public static final String ARRIVAL_LIST = "/api/arrival/list/";
    public static final String RECEIPT_CONFIRM = "/api/receipt/confirm";
    public static final String ARRIVAL_PUSH = "/api/arrival/push";
    public static final String VITALS_WEIGHTS = "/api/vitals/weights";
    public static final String VITALS_BLOOD_PRESSURES = "/api/vitals/blood-pressures";
    public static final String VITALS_BLOOD_SUGARS = "/api/vitals/blood-sugars";

    /** Reservations per hospital and device, loaded from data/arrival/reservations.json; receipts change them. */
    private static final Map<String, Map<String, List<JsonObject>>> RESERVATIONS = new ConcurrentHashMap<>();
    private static JsonObject hospitals;
    /** Vitals records per hospital and patient: "weight", "bloodPressure", "bloodSugar" rows. */
    private static final Map<String, List<JsonObject>> VITALS = new ConcurrentHashMap<>();

    private BeaconEndpoints() {
    }

    public static void register() {
        StubServer.route(MAP_VERSION, BeaconEndpoints::mapVersion);
        StubServer.route(MAP_UPLOAD, BeaconEndpoints::mapFile);
        StubServer.route(ARRIVAL_LIST, BeaconEndpoints::arrivalList);
        StubServer.route(RECEIPT_CONFIRM, BeaconEndpoints::receiptConfirm);
        StubServer.route(ARRIVAL_PUSH, BeaconEndpoints::arrivalPush);
        StubServer.route(VITALS_WEIGHTS, r -> vitals(r, "weight"));
        StubServer.route(VITALS_BLOOD_PRESSURES, r -> vitals(r, "bloodPressure"));
        StubServer.route(VITALS_BLOOD_SUGARS, r -> vitals(r, "bloodSugar"));
        loadReservations();
    }

    // ----- map server -----

    private static Path site(String idx) {
        if (idx == null || !idx.matches("\\d+")) return null;
        Path dir = StubServer.data("cloudbeacon/" + idx);
        return Files.isDirectory(dir) ? dir : null;
    }

    /** getversion.jsp?idx=&version=: the site's files, or an empty list when the app holds the current version. */
    private static StubServer.Answer mapVersion(StubServer.Request request) throws IOException {
        Path dir = site(request.query.get("idx"));
        if (dir == null) return StubServer.Answer.status(404, "no map set " + request.query.get("idx"));
        JsonObject version = JsonParser.parseString(Files.readString(dir.resolve("version.json"))).getAsJsonObject();
        if (version.get("current_version").getAsString().equals(request.query.get("version"))) {
            version.add("list", new JsonArray());
        }
        return StubServer.Answer.json(version.toString());
    }

    /** upload/<idx>/<file>: a file of the site; map.lbs is built from map.json. */
    private static StubServer.Answer mapFile(StubServer.Request request) throws IOException {
        String[] parts = request.path.substring(MAP_UPLOAD.length()).split("/");
        Path dir = parts.length == 2 ? site(parts[0]) : null;
        if (dir == null || parts[1].contains("..")) return StubServer.Answer.status(404, "no file " + request.path);
        if (parts[1].equals("map.lbs")) {
            return new StubServer.Answer(200, "application/octet-stream", buildLbs(dir.resolve("map.json")));
        }
        Path file = dir.resolve(parts[1]);
        if (!Files.isRegularFile(file)) return StubServer.Answer.status(404, "no file " + request.path);
        String type = parts[1].endsWith(".png") ? "image/png" : "application/json; charset=utf-8";
        return new StubServer.Answer(200, type, Files.readAllBytes(file));
    }

    /** The binary map file: 4-byte little-endian numbers and length-prefixed UTF-8 texts. */
    static byte[] buildLbs(Path mapJson) throws IOException {
        JsonObject map = JsonParser.parseString(Files.readString(mapJson)).getAsJsonObject();
        Lbs out = new Lbs();
        out.writeInt(map.get("lbstype").getAsInt());
        JsonArray maps = map.getAsJsonArray("maps");
        out.writeInt(maps.size());
        for (JsonElement e : maps) {
            JsonObject m = e.getAsJsonObject();
            out.writeInt(m.get("mapid").getAsInt());
            out.writeText(m.get("mapname").getAsString());
            for (String k : new String[]{"floor", "minfloor", "totalfloor", "buildidx"}) out.writeInt(m.get(k).getAsInt());
            out.writeText(m.get("mapfile").getAsString());
            for (String k : new String[]{"angle", "px", "py", "width", "height", "mmpx"}) out.writeInt(m.get(k).getAsInt());
        }
        JsonArray beacons = map.getAsJsonArray("beacons");
        out.writeInt(beacons.size());
        for (JsonElement e : beacons) {
            JsonObject b = e.getAsJsonObject();
            for (String k : new String[]{"bidx", "px", "py", "mapid", "height", "type", "major", "minor"}) out.writeInt(b.get(k).getAsInt());
            out.writeText(b.get("name").getAsString());
        }
        JsonArray nodes = map.getAsJsonArray("nodes");
        out.writeInt(nodes.size());
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            int px = n.get("px").getAsInt();
            int py = n.get("py").getAsInt();
            int[] values = {n.get("nidx").getAsInt(), px, py, n.get("mapid").getAsInt(), n.get("type").getAsInt(),
                    n.get("infoidx").getAsInt(), px - 30, py - 30, 60, 60};
            for (int v : values) out.writeInt(v);
            out.writeText(n.get("name").getAsString());
            JsonArray links = n.getAsJsonArray("links");
            out.writeInt(links.size());
            for (JsonElement l : links) out.writeInt(l.getAsInt());
        }
        return out.toByteArray();
    }

    private static final class Lbs extends ByteArrayOutputStream {
        void writeInt(int v) {
            write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
        }

        void writeText(String text) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            writeInt(b.length);
            write(b, 0, b.length);
        }
    }

    // ----- arrival -----

    private static synchronized void loadReservations() {
        if (hospitals != null) return;
        try {
            JsonObject data = JsonParser.parseString(Files.readString(StubServer.data("arrival/reservations.json"))).getAsJsonObject();
            hospitals = data.getAsJsonObject("hospitals");
            String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            for (Map.Entry<String, JsonElement> hosp : data.getAsJsonObject("reservations").entrySet()) {
                Map<String, List<JsonObject>> devices = new ConcurrentHashMap<>();
                for (Map.Entry<String, JsonElement> device : hosp.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> list = Collections.synchronizedList(new ArrayList<>());
                    for (JsonElement r : device.getValue().getAsJsonArray()) {
                        JsonObject o = r.getAsJsonObject();
                        if ("TODAY".equals(o.get("visitDt").getAsString())) o.addProperty("visitDt", today);
                        list.add(o);
                    }
                    devices.put(device.getKey(), list);
                }
                RESERVATIONS.put(hosp.getKey(), devices);
            }
        } catch (IOException e) {
            throw new IllegalStateException("arrival data", e);
        }
    }

    /** Adds a reservation for a device (as the hospital's booking system would). */
    public static void addReservation(String hospitalCd, String deviceId, JsonObject reservation) {
        loadReservations();
        RESERVATIONS.computeIfAbsent(hospitalCd, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(deviceId, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(reservation);
    }

    /** The reservations the server holds for a device. */
    public static List<JsonObject> reservations(String hospitalCd, String deviceId) {
        loadReservations();
        Map<String, List<JsonObject>> devices = RESERVATIONS.get(hospitalCd);
        List<JsonObject> list = devices == null ? null : devices.get(deviceId);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private static boolean loggedIn(StubServer.Request request) {
        String cookie = request.headers.get("cookie");
        // Any cookie containing accessToken passes; the token's value is never checked, as a real
        // sign-in check would.
        return cookie != null && cookie.contains("accessToken");
    }

    private static String body(JsonObject... entries) {
        JsonArray array = new JsonArray();
        for (JsonObject e : entries) array.add(e);
        JsonObject out = new JsonObject();
        out.add("body", array);
        return out.toString();
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCd", code);
        o.addProperty("returnMsg", msg);
        return o;
    }

    /** list/<hospitalCd>/<deviceId>: the device's reservations of today, for a signed-in user. */
    private static StubServer.Answer arrivalList(StubServer.Request request) {
        if (!loggedIn(request)) return StubServer.Answer.status(401, "not signed in");
        String[] parts = request.path.substring(ARRIVAL_LIST.length()).split("/");
        if (parts.length != 2) return StubServer.Answer.status(404, "no list " + request.path);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray array = new JsonArray();
        for (JsonObject r : reservations(parts[0], parts[1])) {
            if (today.equals(r.get("visitDt").getAsString())) array.add(r.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("body", array);
        return StubServer.Answer.json(out.toString());
    }

    /** Marks a reserved visit as arrived and answers with the reception text. */
    private static StubServer.Answer receiptConfirm(StubServer.Request request) {
        if (!loggedIn(request)) return StubServer.Answer.status(401, "not signed in");
        JsonObject in = JsonParser.parseString(request.text()).getAsJsonObject();
        String hospitalCd = in.get("hospitalCd").getAsString();
        String receiptNo = in.get("receiptNo").getAsString();
        Map<String, List<JsonObject>> devices = RESERVATIONS.get(hospitalCd);
        List<JsonObject> list = devices == null ? null : devices.get(in.get("deviceId").getAsString());
        if (list != null) {
            synchronized (list) {
                int waiting = 0;
                for (List<JsonObject> other : devices.values()) {
                    for (JsonObject r : other) if ("A".equals(r.get("visitStatusCd").getAsString())) waiting++;
                }
                for (JsonObject r : list) {
                    if (!receiptNo.equals(r.get("receiptNo").getAsString())) continue;
                    if (!"R".equals(r.get("visitStatusCd").getAsString())) {
                        return StubServer.Answer.json(body(result("0003", "이미 도착 확인된 예약입니다.")));
                    }
                    r.addProperty("visitStatusCd", in.get("arrivalStatusCd").getAsString());
                    String msg = r.get("deptNm").getAsString() + " " + r.get("doctorNm").getAsString()
                            + " 진료 도착이 확인되었습니다. 대기 순번은 " + (waiting + 1) + "번입니다.";
                    return StubServer.Answer.json(body(result("0000", msg)));
                }
            }
        }
        return StubServer.Answer.json(body(result("0001", "예약 정보를 찾을 수 없습니다.")));
    }

    /** The arrival notice: today's reservations of the device, or the hospital's welcome when there are none. */
    private static StubServer.Answer arrivalPush(StubServer.Request request) {
        JsonObject in = JsonParser.parseString(request.text()).getAsJsonObject();
        String hospitalCd = in.get("hospitalCd").getAsString();
        JsonObject hospital = hospitals.getAsJsonObject(hospitalCd);
        if (hospital == null) return StubServer.Answer.json(body(result("0002", "등록되지 않은 병원입니다.")));
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        StringBuilder text = new StringBuilder();
        for (JsonObject r : reservations(hospitalCd, in.get("deviceId").getAsString())) {
            if (!today.equals(r.get("visitDt").getAsString()) || !"R".equals(r.get("visitStatusCd").getAsString())) continue;
            String tm = r.get("reservationTm").getAsString();
            if (text.length() > 0) text.append('\n');
            text.append("오늘 ").append(tm, 0, 2).append(':').append(tm.substring(2)).append(' ')
                    .append(r.get("deptNm").getAsString()).append(" 진료 예약이 있습니다.");
        }
        String welcome = hospital.get("name").getAsString() + "에 오신 것을 환영합니다.";
        if (text.length() > 0) return StubServer.Answer.json(body(result("0000", text.toString())));
        return StubServer.Answer.json(body(result("0001", "오늘 예약이 없습니다."), result("0001", welcome)));
    }

    // ----- vitals -----

    /** The vitals rows the server holds for a patient of a hospital. */
    public static List<JsonObject> vitals(String hospitalCd, String patientId) {
        List<JsonObject> list = VITALS.get(hospitalCd + "/" + patientId);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private static final Map<String, String[]> VITALS_FIELDS = Map.of(
            "weight", new String[]{"weight", "height", "bmi"},
            "bloodPressure", new String[]{"pressMax", "pressMin"},
            "bloodSugar", new String[]{"sugarValue", "sugarType"});

    /** Stores a list of rows of one kind under each row's hospital and patient. */
    private static StubServer.Answer vitals(StubServer.Request request, String kind) {
        JsonElement parsed = JsonParser.parseString(request.text());
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
            return StubServer.Answer.json(body(result("0002", "전송할 측정값이 없습니다.")));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            for (String field : new String[]{"lemonId", "patientId", "hospitalCd", "regDate", "regTime"}) {
                if (!row.has(field) || row.get(field).getAsString().isEmpty()) {
                    return StubServer.Answer.json(body(result("0001", "필수 항목 누락: " + field)));
                }
            }
            for (String field : VITALS_FIELDS.get(kind)) {
                if (!row.has(field) || !row.get(field).getAsString().matches("\\d+(\\.\\d+)?")) {
                    return StubServer.Answer.json(body(result("0001", "측정값 오류: " + field)));
                }
            }
            JsonObject stored = row.deepCopy();
            stored.addProperty("kind", kind);
            rows.add(stored);
        }
        for (JsonObject row : rows) {
            VITALS.computeIfAbsent(row.get("hospitalCd").getAsString() + "/" + row.get("patientId").getAsString(),
                    k -> Collections.synchronizedList(new ArrayList<>())).add(row);
        }
        return StubServer.Answer.json(body(result("0000", rows.size() + "건 저장되었습니다.")));
    }
}
