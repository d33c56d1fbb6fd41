package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The relying party's oauth issue/validate and the FIDO (UMA) server's register, authenticate,
 * deregister and list, as the app and its FIDO devkit call them. The relying party issues a one-time
 * authorization code for a user; the FIDO server takes it to register an authenticator for that user
 * and device, answers an authentication with an ID token, and the relying party validates that token
 * once. Registrations are kept per user (tenant/app/user) while the server runs.
 */
public final class FidoEndpoints {

    static final String SUCCESS = "1200";
    static final String INVALID_PARAM = "101002";
    static final String NOT_REGISTERED = "151009";

    /** The relying party's paths: {serverUrl}{tenant}/{app}/users/oauth/(issue|validate). */
    static final String RP_PREFIX = "/fido/";
    /** The FIDO server: {umaUrl}{tenant}/{app}/uma/v2/... */
    static final String UMA_PREFIX = "/nexsign-server/";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Authorization code → the user and device it was issued for. */
    private static final Map<String, Grant> authCodes = new ConcurrentHashMap<>();
    /** Challenge of a request → what it allows in the response. */
    private static final Map<String, Grant> challenges = new ConcurrentHashMap<>();
    /** ID token → the user it was issued for. */
    private static final Map<String, Grant> idTokens = new ConcurrentHashMap<>();
    /** tenant/app/user → authenticator name → device it is registered on. */
    private static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    private FidoEndpoints() {
    }

    public static void register() {
        StubServer.route(RP_PREFIX, FidoEndpoints::relyingParty);
        StubServer.route(UMA_PREFIX, FidoEndpoints::fidoServer);
    }

    private static final class Grant {
        final String space;
        final String operation;
        final String userId;
        final String deviceId;
        final String authenticator;

        Grant(String space, String operation, String userId, String deviceId, String authenticator) {
            this.space = space;
            this.operation = operation;
            this.userId = userId;
            this.deviceId = deviceId;
            this.authenticator = authenticator;
        }
    }

    // ---- relying party -------------------------------------------------------------------------

    private static StubServer.Answer relyingParty(StubServer.Request request) throws Exception {
        String[] parts = request.path.substring(RP_PREFIX.length()).split("/");
        if (parts.length != 5 || !"users".equals(parts[2]) || !"oauth".equals(parts[3])) {
            return StubServer.Answer.status(404, "no endpoint " + request.path);
        }
        String space = parts[0] + "/" + parts[1];
        JSONObject reply = new JSONObject();
        switch (parts[4]) {
            case "issue": {
                String userId = request.query.get("userId");
                if (isBlank(userId) || isBlank(request.query.get("deviceId"))) {
                    return json(reply.put("umaStatusCode", INVALID_PARAM));
                }
                String code = token();
                authCodes.put(code, new Grant(space, "10", userId, request.query.get("deviceId"), null));
                return json(reply.put("umaStatusCode", SUCCESS).put("authorizationCode", code));
            }
            case "validate": {
                String authToken = request.query.get("authToken");
                Grant grant = authToken == null ? null : idTokens.remove(authToken);
                if (grant == null || !grant.space.equals(space)) {
                    return json(reply.put("umaStatusCode", INVALID_PARAM));
                }
                return json(reply.put("umaStatusCode", SUCCESS).put("userId", grant.userId));
            }
            default:
                return StubServer.Answer.status(404, "no endpoint " + request.path);
        }
    }

    // ---- FIDO server ---------------------------------------------------------------------------

    private static StubServer.Answer fidoServer(StubServer.Request request) throws Exception {
        // tenant / app / uma / v2 / operation / step   or   tenant / app / uma / v2 / users / id / authenticators
        String[] parts = request.path.substring(UMA_PREFIX.length()).split("/");
        if (parts.length < 6 || !"uma".equals(parts[2]) || !"v2".equals(parts[3])) {
            return StubServer.Answer.status(404, "no endpoint " + request.path);
        }
        String space = parts[0] + "/" + parts[1];
        if ("users".equals(parts[4]) && parts.length == 7 && "authenticators".equals(parts[6])) {
            return list(space, parts[5], request.query.get("deviceId"));
        }
        if (parts.length != 6 || !"POST".equals(request.method)) {
            return StubServer.Answer.status(404, "no endpoint " + request.path);
        }
        JSONObject body = new JSONObject(request.text());
        if ("request".equals(parts[5])) {
            return operationRequest(space, parts[4], body);
        }
        if ("response".equals(parts[5])) {
            return operationResponse(space, parts[4], body);
        }
        return StubServer.Answer.status(404, "no endpoint " + request.path);
    }

    private static StubServer.Answer list(String space, String userId, String deviceId) throws Exception {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : authenticatorsOf(space, userId).entrySet()) {
            if (deviceId == null || deviceId.equals(entry.getValue())) {
                array.put(new JSONObject().put("name", entry.getKey()));
            }
        }
        return json(status(SUCCESS).put("authenticators", array));
    }

    /** Checks what the operation needs and answers with a one-time challenge for its response. */
    private static StubServer.Answer operationRequest(String space, String operation, JSONObject body) throws Exception {
        String userId = body.optString("userId");
        String deviceId = body.optString("deviceId");
        String authenticator = body.optString("authenticator");
        if (isBlank(userId) || isBlank(deviceId) || isBlank(authenticator)) {
            return json(status(INVALID_PARAM).put("message", "userId, deviceId and authenticator are required"));
        }
        switch (operation) {
            case "registration": {
                Grant code = authCodes.remove(body.optString("authorizationCode"));
                if (code == null || !code.space.equals(space) || !code.userId.equals(userId) || !code.deviceId.equals(deviceId)) {
                    return json(status(INVALID_PARAM).put("message", "authorization code not issued for this user and device"));
                }
                break;
            }
            case "authentication":
            case "deregistration":
                if (!deviceId.equals(authenticatorsOf(space, userId).get(authenticator))) {
                    return json(status(NOT_REGISTERED).put("message", authenticator + " is not registered for this user and device"));
                }
                break;
            default:
                return json(status(INVALID_PARAM).put("message", "unknown operation " + operation));
        }
        String challenge = token();
        challenges.put(challenge, new Grant(space, operation, userId, deviceId, authenticator));
        return json(status(SUCCESS).put("challenge", challenge));
    }

    /** Completes the operation its challenge was issued for. */
    private static StubServer.Answer operationResponse(String space, String operation, JSONObject body) throws Exception {
        // Only the challenge is checked: no signed assertion or attestation is verified and no
        // authenticator key is stored, unlike a FIDO server.
        Grant grant = challenges.remove(body.optString("challenge"));
        if (grant == null || !grant.space.equals(space) || !grant.operation.equals(operation)) {
            return json(status(INVALID_PARAM).put("message", "unknown challenge"));
        }
        Map<String, String> authenticators = authenticatorsOf(space, grant.userId);
        switch (operation) {
            case "registration":
                authenticators.put(grant.authenticator, grant.deviceId);
                return json(status(SUCCESS));
            case "deregistration":
                authenticators.remove(grant.authenticator);
                return json(status(SUCCESS));
            default: {
                if (!grant.deviceId.equals(authenticators.get(grant.authenticator))) {
                    return json(status(NOT_REGISTERED).put("message", "authenticator was deregistered"));
                }
                String idToken = token();
                idTokens.put(idToken, grant);
                return json(status(SUCCESS).put("idToken", idToken));
            }
        }
    }

    private static Map<String, String> authenticatorsOf(String space, String userId) {
        return registrations.computeIfAbsent(space + "/" + userId, k -> new LinkedHashMap<>());
    }

    private static JSONObject status(String code) throws Exception {
        return new JSONObject().put("statusCode", Integer.parseInt(code));
    }

    private static StubServer.Answer json(JSONObject json) throws Exception {
        return StubServer.Answer.json(json.toString());
    }

    private static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
