// The phone identity check (ID check, SMS code check) and the carriers' telecom terms.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SmsEndpoints {
    public static final String ID_CHECK = "/api/id-verification";
    public static final String SMS_CHECK = "/api/sms-verification";
    public static final String TERMS = "/admin-api/api/terms/v4/";
    public static final String OUTBOX = "/stub/sms/outbox";

    /** How long a code stays valid, as the app counts down. */
    public static final Duration CODE_LIFETIME = Duration.ofMinutes(3);

    /** The server's clock; a test may set another one to make codes expire. */
    public static volatile Clock clock = Clock.systemDefaultZone();

    /** One SMS sent by the server. */
    public static final class Sms {
        public final String phone;
        public final String text;
        public final Instant sentAt;

        Sms(String phone, String text, Instant sentAt) {
            this.phone = phone;
            this.text = text;
            this.sentAt = sentAt;
        }
    }

    private static final class Session {
        final JsonObject person;
        final String code;
        final Instant issuedAt;

        Session(JsonObject person, String code, Instant issuedAt) {
            this.person = person;
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private static final List<Sms> OUTBOX_LIST = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(100000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private SmsEndpoints() {
    }

    public static void register() {
        StubServer.route(ID_CHECK, SmsEndpoints::idCheck);
        StubServer.route(SMS_CHECK, SmsEndpoints::smsCheck);
        StubServer.route(TERMS, SmsEndpoints::terms);
        StubServer.route(OUTBOX, SmsEndpoints::outbox);
    }

    /** Every SMS sent so far, oldest first. */
    public static List<Sms> outbox() {
        synchronized (OUTBOX_LIST) {
            return new ArrayList<>(OUTBOX_LIST);
        }
    }

    /** The newest SMS sent to phone, or null. */
    public static Sms lastSmsTo(String phone) {
        synchronized (OUTBOX_LIST) {
            for (int i = OUTBOX_LIST.size() - 1; i >= 0; i--) {
                if (OUTBOX_LIST.get(i).phone.equals(phone)) return OUTBOX_LIST.get(i);
            }
        }
        return null;
    }

    /**
     * Decrypts name, birth (yyMMdd + the first digit of the back part) and phone, and matches them
     * and the carrier against the people data. A match gets a new pair of sequence numbers and a
     * 6-digit code sent as an SMS to the person's phone.
     */
    private static StubServer.Answer idCheck(StubServer.Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        String name, birth, telecom, phone;
        try {
            name = decrypt(field(body, "reqName"));
            birth = decrypt(field(body, "reqBirthDate"));
            telecom = decrypt(field(body, "corpCode"));
            phone = decrypt(field(body, "reqMobileNo"));
        } catch (Exception e) {
            return idAnswer("9001", null, null);
        }
        JsonObject person = findPerson(name, birth, telecom, phone);
        if (person == null) return idAnswer("0001", null, null);

        String reqSeq = "REQ" + SEQ.incrementAndGet();
        String resSeq = "RES" + SEQ.incrementAndGet();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Instant now = clock.instant();
        SESSIONS.put(reqSeq + "/" + resSeq, new Session(person, code, now));
        OUTBOX_LIST.add(new Sms(phone, "[Web발신]\n본인확인 인증번호[" + code + "]를 입력해 주세요.", now));
        return idAnswer("0000", reqSeq, resSeq);
    }

    /**
     * Decrypts the sequence pair and the code. The right code within CODE_LIFETIME gives the
     * person's ci/di, once; a wrong code answers 0002, an expired one 0003.
     */
    private static StubServer.Answer smsCheck(StubServer.Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        String reqSeq, resSeq, code;
        try {
            reqSeq = decrypt(field(body, "smsRequestSeq"));
            resSeq = decrypt(field(body, "smsResponseSeq"));
            code = decrypt(field(body, "reqMobileNo"));
        } catch (Exception e) {
            return smsAnswer("9001", null);
        }
        String key = reqSeq + "/" + resSeq;
        Session session = SESSIONS.get(key);
        if (session == null) return smsAnswer("0001", null);
        if (Duration.between(session.issuedAt, clock.instant()).compareTo(CODE_LIFETIME) > 0) {
            SESSIONS.remove(key);
            return smsAnswer("0003", null);
        }
        if (!session.code.equals(code)) return smsAnswer("0002", null);
        SESSIONS.remove(key);
        return smsAnswer("0000", session.person);
    }

    /** The terms of one carrier (query telecomType, e.g. TELECOM_SKT), its MVNO terms included. */
    private static StubServer.Answer terms(StubServer.Request request) throws Exception {
        String carrier = request.query.get("telecomType");
        JsonArray all = JsonParser.parseString(StubServer.readData("telecom_terms.json")).getAsJsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            JsonObject term = e.getAsJsonObject();
            if (term.get("carrier").getAsString().equals(carrier)) {
                JsonObject out = term.deepCopy();
                out.remove("carrier");
                list.add(out);
            }
        }
        JsonObject answer = new JsonObject();
        if (list.size() == 0) {
            answer.addProperty("status", 404);
            answer.addProperty("message", "no terms for " + carrier);
            JsonArray errors = new JsonArray();
            errors.add("unknown telecomType");
            answer.add("errors", errors);
            return new StubServer.Answer(404, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        answer.add("body", list);
        answer.addProperty("bodyType", "LIST");
        answer.addProperty("elapsedTime", 0);
        answer.add("errors", new JsonArray());
        answer.addProperty("message", "OK");
        answer.addProperty("status", "OK");
        answer.addProperty("timestamp", DateTimeFormatter.ISO_INSTANT.format(clock.instant()));
        return StubServer.Answer.json(answer.toString());
    }

    /** The SMS sent so far (query phone to pick one phone's), as JSON. */
    private static StubServer.Answer outbox(StubServer.Request request) {
        String phone = request.query.get("phone");
        JsonArray list = new JsonArray();
        for (Sms sms : outbox()) {
            if (phone != null && !phone.equals(sms.phone)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("phone", sms.phone);
            o.addProperty("text", sms.text);
            o.addProperty("sentAt", sms.sentAt.toString());
            list.add(o);
        }
        return StubServer.Answer.json(list.toString());
    }

    private static JsonObject findPerson(String name, String birth, String telecom, String phone) throws Exception {
        if (birth == null || birth.length() != 7) return null;
        JsonArray people = JsonParser.parseString(StubServer.readData("people.json")).getAsJsonArray();
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            String birthDate = p.get("birthDate").getAsString();
            boolean male = "M".equals(p.get("gender").getAsString());
            int digit = birth.charAt(6) - '0';
            if (p.get("name").getAsString().equals(name)
                    && birthDate.substring(2).equals(birth.substring(0, 6))
                    && (digit % 2 == 1) == male
                    && p.get("telecom").getAsString().equals(telecom)
                    && p.get("phone").getAsString().equals(phone)) {
                return p;
            }
        }
        return null;
    }

    private static StubServer.Answer idAnswer(String code, String reqSeq, String resSeq) {
        JsonObject data = new JsonObject();
        data.addProperty("smsRequestSeq", reqSeq);
        data.addProperty("smsResponseSeq", resSeq);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.add("data", data);
        return StubServer.Answer.json(GSON.toJson(answer));
    }

    private static StubServer.Answer smsAnswer(String code, JsonObject person) {
        JsonObject data = new JsonObject();
        if (person != null) {
            data.addProperty("ci", person.get("ci").getAsString());
            data.addProperty("di", person.get("di").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.add("data", data);
        return StubServer.Answer.json(GSON.toJson(answer));
    }

    private static String field(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Decrypted with the private half of the RSA key the start's endpoint handed out. */
    private static String decrypt(String base64) throws Exception {
        if (base64 == null) throw new IllegalArgumentException("missing field");
        return StartEndpoints.decrypt(base64);
    }
}
