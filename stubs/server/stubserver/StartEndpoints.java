// The app's start: the hospital notice, the RSA key, the one-time password, the version and store checks,
// and the app-integrity check, from the data in stubs/server/data/start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class StartEndpoints {
    public static final String NOTICE = "/api/notice/hospitals";
    public static final String RSA_KEY = "/api/rsa-key";
    public static final String ONE_TIME_PASSWORD = "/api/one-time-password";
    public static final String VERSION_CHECK = "/api/version-check";
    public static final String STORE_URL = "/api/store-url";
    public static final String INTEGRITY = "/appiron-inspect/authCheck.call";

    /** The data files; tests may point them at their own copies. */
    public static Path noticeData = StubServer.data("start/notice.json");
    public static Path versionData = StubServer.data("start/versions.json");
    public static Path integrityData = StubServer.data("start/integrity.json");

    /** A fresh key pair per server run; the app gets the public half. */
    private static final KeyPair KEYS = newKeyPair();
    /** One-time passwords issued, by install key; each is good for one version check. */
    private static final Map<String, String> OTPS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private StartEndpoints() {
    }

    public static void register() {
        StubServer.route(NOTICE, StartEndpoints::notice);
        StubServer.route(RSA_KEY, r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("publicKey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
            return StubServer.Answer.json(answer.toString());
        });
        StubServer.route(ONE_TIME_PASSWORD, StartEndpoints::oneTimePassword);
        StubServer.route(VERSION_CHECK, StartEndpoints::versionCheck);
        StubServer.route(STORE_URL, StartEndpoints::storeUrl);
        StubServer.route(INTEGRITY, StartEndpoints::integrity);
        for (JsonElement code : read(noticeData).getAsJsonArray("hospitals")) {
            registerNoticePage(code.getAsString());
        }
    }

    /** The notice page of a hospital, HOST/CODE.html (data/start/CODE.html). */
    public static void registerNoticePage(String code) {
        StubServer.route("/" + code + ".html", r -> {
            Path page = StubServer.data("start/" + code + ".html");
            if (!Files.exists(page)) return StubServer.Answer.status(404, "no notice page " + code);
            return new StubServer.Answer(200, "text/html; charset=utf-8", Files.readAllBytes(page));
        });
    }

    /** RSA/ECB/PKCS1Padding decryption of a Base64 value the app encrypted with the public key. */
    public static String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** {"hospitalAll":bool,"hospitals":[codes]}: the hospitals with a notice now. */
    static StubServer.Answer notice(StubServer.Request request) {
        JsonObject data = read(noticeData);
        JsonObject answer = new JsonObject();
        answer.addProperty("hospitalAll", data.get("hospitalAll").getAsBoolean());
        JsonArray hospitals = data.getAsJsonArray("hospitals");
        answer.add("hospitals", hospitals);
        for (JsonElement code : hospitals) {
            registerNoticePage(code.getAsString());
        }
        return StubServer.Answer.json(answer.toString());
    }

    /**
     * {osType, fvKey, requestCert, certType}, the install key and package RSA-encrypted →
     * {"oneTimePass"} for a known package, else 403.
     */
    static StubServer.Answer oneTimePassword(StubServer.Request request) throws Exception {
        JsonObject req = JsonParser.parseString(request.text()).getAsJsonObject();
        String installKey = decrypt(WebEndpoints.text(req, "fvKey"));
        String packageName = decrypt(WebEndpoints.text(req, "requestCert"));
        if (latest(packageName, WebEndpoints.text(req, "certType")) == null) {
            return StubServer.Answer.status(403, "unknown app " + packageName);
        }
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        OTPS.put(installKey, otp);
        JsonObject answer = new JsonObject();
        answer.addProperty("oneTimePass", otp);
        return StubServer.Answer.json(answer.toString());
    }

    /**
     * The one-time password request plus the encrypted one-time password → {"result":"success",
     * "version","storeUrl","hash"} with the latest version of the app, or {"result":"fail"} when the
     * password is not the one issued to this install (each password is used once).
     */
    static StubServer.Answer versionCheck(StubServer.Request request) throws Exception {
        JsonObject req = JsonParser.parseString(request.text()).getAsJsonObject();
        String installKey = decrypt(WebEndpoints.text(req, "fvKey"));
        String packageName = decrypt(WebEndpoints.text(req, "requestCert"));
        String certType = WebEndpoints.text(req, "certType");
        String otp = decrypt(WebEndpoints.text(req, "oneTimePass"));
        JsonObject answer = new JsonObject();
        JsonObject latest = latest(packageName, certType);
        if (latest == null || !otp.equals(OTPS.remove(installKey))) {
            answer.addProperty("result", "fail");
            return StubServer.Answer.json(answer.toString());
        }
        answer.addProperty("result", "success");
        answer.addProperty("version", latest.get("version").getAsString());
        answer.addProperty("storeUrl", latest.get("storeUrl").getAsString());
        answer.addProperty("hash", certificateHash(packageName, certType));
        return StubServer.Answer.json(answer.toString());
    }

    /** {platformType, certType, appName, appHashValue, packageName, appType} → {"status","body":{version,storeUrl}}. */
    static StubServer.Answer storeUrl(StubServer.Request request) {
        JsonObject req = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject latest = latest(WebEndpoints.text(req, "packageName"), WebEndpoints.text(req, "certType"));
        JsonObject answer = new JsonObject();
        if (latest == null) {
            answer.addProperty("status", "fail");
            answer.addProperty("message", "unknown app");
            return StubServer.Answer.json(answer.toString());
        }
        answer.addProperty("status", "success");
        JsonObject body = new JsonObject();
        body.addProperty("version", latest.get("version").getAsString());
        body.addProperty("storeUrl", latest.get("storeUrl").getAsString());
        answer.add("body", body);
        return StubServer.Answer.json(answer.toString());
    }

    /**
     * {packageName, versionCode, signatureHash} → {"pass":true} only for an app the data lets pass that is
     * signed with a certificate registered for it (data/app-certificates.json).
     */
    static StubServer.Answer integrity(StubServer.Request request) throws Exception {
        JsonObject req = JsonParser.parseString(request.text()).getAsJsonObject();
        String packageName = WebEndpoints.text(req, "packageName");
        String signatureHash = WebEndpoints.text(req, "signatureHash");
        JsonObject apps = read(integrityData);
        JsonObject answer = new JsonObject();
        boolean pass = packageName != null && apps.has(packageName)
                && apps.getAsJsonObject(packageName).get("pass").getAsBoolean()
                && signatureHash != null
                && (signatureHash.equals(certificateHash(packageName, "APPSTORE"))
                    || signatureHash.equals(certificateHash(packageName, "INHOUSE")));
        answer.addProperty("pass", pass);
        if (!pass) {
            answer.addProperty("code", 2001);
            answer.addProperty("message", "app not verified: " + packageName);
        }
        return StubServer.Answer.json(answer.toString());
    }

    private static JsonObject latest(String packageName, String certType) {
        JsonObject apps = read(versionData);
        if (packageName == null || certType == null || !apps.has(packageName)) return null;
        JsonObject types = apps.getAsJsonObject(packageName);
        return types.has(certType) ? types.getAsJsonObject(certType) : null;
    }

    private static String certificateHash(String packageName, String certType) throws Exception {
        JsonObject certs = read(StubServer.data("app-certificates.json"));
        if (!certs.has(packageName) || !certs.getAsJsonObject(packageName).has(certType)) return "";
        return WebEndpoints.certificateHash(Base64.getDecoder().decode(
                certs.getAsJsonObject(packageName).get(certType).getAsString()));
    }

    private static JsonObject read(Path file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stub data " + file, e);
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
