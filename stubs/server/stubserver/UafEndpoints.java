package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The UAF server the vendor FIDO client's RetrofitClient talks to: GET of the AppID's trusted facet
 * list (data/uaf/trusted_facets.json) and POST of a GetUAFRequest, answered with a ReturnUAFRequest
 * that carries a fresh UAF request (new challenge and server data, the policy of data/uaf/policy.json).
 */
public final class UafEndpoints {

    static final String TRUSTED_FACETS = "/uaf/trustedfacets";
    static final String REQUEST = "/uaf/request";

    static final int OK = 1200;
    static final int BAD_REQUEST = 1400;

    private static final SecureRandom RANDOM = new SecureRandom();

    private UafEndpoints() {
    }

    public static void register() {
        StubServer.route(TRUSTED_FACETS, UafEndpoints::trustedFacets);
        StubServer.route(REQUEST, UafEndpoints::request);
    }

    private static StubServer.Answer trustedFacets(StubServer.Request request) throws Exception {
        if (!"GET".equals(request.method)) {
            return StubServer.Answer.status(405, "GET only");
        }
        return fidoUaf(read("uaf/trusted_facets.json").toString());
    }

    private static StubServer.Answer request(StubServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return StubServer.Answer.status(405, "POST only");
        }
        JSONObject reply = new JSONObject();
        JSONObject getRequest;
        try {
            getRequest = new JSONObject(request.text());
        } catch (Exception e) {
            return fidoUaf(reply.put("statusCode", BAD_REQUEST).toString());
        }
        String op = getRequest.optString("op");
        if (!"Reg".equals(op) && !"Auth".equals(op) && !"Dereg".equals(op)) {
            return fidoUaf(reply.put("statusCode", BAD_REQUEST).put("op", op).toString());
        }
        JSONObject context = new JSONObject(getRequest.optString("context", "{}"));
        String appId = "http://127.0.0.1:" + StubServer.PORT + TRUSTED_FACETS;
        JSONObject header = new JSONObject()
                .put("upv", new JSONObject().put("major", 1).put("minor", 0))
                .put("op", op)
                .put("appID", appId)
                .put("serverData", token());
        JSONObject uafRequest = new JSONObject().put("header", header);
        if (!"Dereg".equals(op)) {
            uafRequest.put("challenge", token())
                    .put("policy", new JSONObject().put("accepted", read("uaf/policy.json").getJSONArray("accepted")));
        } else {
            uafRequest.put("authenticators", new JSONArray());
        }
        if ("Reg".equals(op)) {
            if (context.optString("userName").isEmpty()) {
                return fidoUaf(reply.put("statusCode", BAD_REQUEST).put("op", op).toString());
            }
            uafRequest.put("username", context.getString("userName"));
        }
        reply.put("statusCode", OK)
                .put("uafRequest", new JSONArray().put(uafRequest).toString())
                .put("op", op)
                .put("lifetimeMillis", 60000);
        return fidoUaf(reply.toString());
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(StubServer.readData(name));
    }

    private static StubServer.Answer fidoUaf(String json) {
        return new StubServer.Answer(200, "application/fido+uaf; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String token() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
