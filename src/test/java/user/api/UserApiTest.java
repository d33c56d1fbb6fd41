/*
 * Checks the requests UserApi builds without sending them. Call.request() exposes the method,
 * path, query and body Retrofit would use, so no server has to answer at the base URL.
 */
package user.api;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserApiTest {

    private final UserApi api = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1:18080/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserApi.class);

    @Test
    public void meIsAGetWithItsQueryParameters() {
        Request request = api.me(true, "properties.nickname").request();

        assertEquals("GET", request.method());
        assertEquals("/v2/user/me", request.url().encodedPath());
        // The boolean goes out as the text "true" under secure_resource, and the key list goes out
        // under property_keys.
        assertEquals("true", request.url().queryParameter("secure_resource"));
        assertEquals("properties.nickname", request.url().queryParameter("property_keys"));
    }

    @Test
    public void signUpPostsItsPropertiesAsAForm() {
        Request request = api.signUp(Collections.singletonMap("nickname", "ward7")).request();

        assertEquals("POST", request.method());
        assertEquals("/v1/user/signup", request.url().encodedPath());
        // The map is sent form-encoded under a single field named "properties", so the first
        // field's name is that, not the map key.
        FormBody body = (FormBody) request.body();
        assertEquals("properties", body.name(0));
    }
}
