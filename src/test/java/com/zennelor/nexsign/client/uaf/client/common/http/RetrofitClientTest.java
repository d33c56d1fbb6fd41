/*
 * Calls RetrofitClient's static get and post against the stub server, started once for the class,
 * and checks the FIDO UAF JSON they return. Both calls return the response body as text.
 * getResponse exposes the last response, which is how the User-Agent header is checked. Failures
 * come back as values rather than exceptions: a refusal by the server arrives as its JSON status
 * body, while an unknown path or an address without a scheme gives an empty string.
 */
package com.zennelor.nexsign.client.uaf.client.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import config.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        stubserver.StubServer.start();
    }

    @Test
    public void getsTheTrustedFacetsOfTheAppId() throws Exception {
        String json = RetrofitClient.get(ServerUrls.HOST + "/uaf/trustedfacets", RetrofitClient.APPLICATION_FIDO_UAF);

        JSONObject facets = new JSONObject(json).getJSONArray("trustedFacets").getJSONObject(0);
        assertEquals(1, facets.getJSONObject("version").getInt("major"));
        assertEquals("android:apk-key-hash:melvirio-mcare-uemc", facets.getJSONArray("ids").getString(0));
        // getResponse is read straight after the get, so the header it shows belongs to that
        // request.
        assertEquals("O2RPC/1.0", RetrofitClient.getResponse().request().header("User-Agent"));
    }

    @Test
    public void postsAUafRequestAndGetsAFreshRegistrationRequest() throws Exception {
        // context is a JSON string nested inside the body, so userName is escaped twice. The
        // server parses it to fill the username field of the returned request.
        String body = new JSONObject().put("op", "Reg").put("context", new JSONObject().put("userName", "kim").toString()).toString();

        JSONObject first = new JSONObject(RetrofitClient.post(ServerUrls.HOST + "/uaf/request", body,
                RetrofitClient.APPLICATION_FIDO_UAF_CHARSET_UTF_8, RetrofitClient.APPLICATION_FIDO_UAF));
        // Two identical posts are sent so their challenges can be compared. Different values show
        // that every registration request is generated fresh.
        JSONObject second = new JSONObject(RetrofitClient.post(ServerUrls.HOST + "/uaf/request", body,
                RetrofitClient.APPLICATION_FIDO_UAF_CHARSET_UTF_8, RetrofitClient.APPLICATION_FIDO_UAF));

        assertEquals(1200, first.getInt("statusCode"));
        assertEquals("Reg", first.getString("op"));
        // uafRequest holds a JSON array encoded as a string, so it is parsed a second time to
        // reach its first entry.
        JSONObject request = new JSONArray(first.getString("uafRequest")).getJSONObject(0);
        assertEquals("kim", request.getString("username"));
        assertEquals("Reg", request.getJSONObject("header").getString("op"));
        assertNotEquals(request.getString("challenge"),
                new JSONArray(second.getString("uafRequest")).getJSONObject(0).getString("challenge"));
    }

    @Test
    public void aRequestTheServerRefusesGivesItsStatusAndAMissingPathGivesNothing() throws Exception {
        // A body with an op but no context is refused. The refusal still comes back as text, with
        // statusCode 1400 instead of 1200.
        String refused = RetrofitClient.post(ServerUrls.HOST + "/uaf/request", "{\"op\":\"Reg\"}",
                RetrofitClient.APPLICATION_FIDO_UAF_CHARSET_UTF_8, RetrofitClient.APPLICATION_FIDO_UAF);
        assertEquals(1400, new JSONObject(refused).getInt("statusCode"));

        // A missing path yields an empty string, not an error body, unlike the refusal above.
        assertEquals("", RetrofitClient.get(ServerUrls.HOST + "/uaf/no-such-list", RetrofitClient.APPLICATION_FIDO_UAF));
    }

    @Test
    public void aMalformedAddressGivesNothing() {
        assertEquals("", RetrofitClient.get("127.0.0.1:18080/uaf/trustedfacets", RetrofitClient.APPLICATION_FIDO_UAF));
        assertEquals("", RetrofitClient.post("127.0.0.1:18080/uaf/request", "{\"op\":\"Reg\"}",
                RetrofitClient.APPLICATION_FIDO_UAF_CHARSET_UTF_8, RetrofitClient.APPLICATION_FIDO_UAF));
    }
}
