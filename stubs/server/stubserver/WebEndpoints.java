// The app's web-screen API: the signing certificate hash check of the main web screen.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

public final class WebEndpoints {
    public static final String HASH_CHECK = "/api/hash-check";

    private WebEndpoints() {
    }

    public static void register() {
        StubServer.route(HASH_CHECK, WebEndpoints::hashCheck);
    }

    /**
     * {"osType","packageName","certType"} → {"body":{"hash":...}}: the hash of the signing
     * certificate registered for the package and distribution (data/app-certificates.json), or
     * {"body":null,"error":...} for a package or type that is not registered.
     */
    static StubServer.Answer hashCheck(StubServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) return StubServer.Answer.status(405, "POST only");
        JsonObject req = JsonParser.parseString(request.text()).getAsJsonObject();
        String packageName = text(req, "packageName");
        String certType = text(req, "certType");
        JsonObject registered = JsonParser.parseString(new String(
                Files.readAllBytes(StubServer.data("app-certificates.json")), StandardCharsets.UTF_8)).getAsJsonObject();

        JsonObject answer = new JsonObject();
        JsonObject types = registered.has(packageName) ? registered.getAsJsonObject(packageName) : null;
        if (types == null || certType == null || !types.has(certType)) {
            answer.add("body", null);
            answer.addProperty("error", "not registered: " + packageName + " " + certType);
            return StubServer.Answer.json(answer.toString());
        }
        byte[] certificate = Base64.getDecoder().decode(types.get(certType).getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("hash", certificateHash(certificate));
        answer.add("body", body);
        return StubServer.Answer.json(answer.toString());
    }

    /** SHA-256 of the certificate, Base64 (no line breaks). */
    static String certificateHash(byte[] certificate) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate));
    }

    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
