/*
 * Central point for the app's server addresses and API clients: every URL is built from
 * ServerUrls.HOST. createApiService wraps builder to give a Retrofit ApiInterface for one
 * hospital. A hospital's notice call goes through hospital(code).build(), which makes a fresh
 * client each time. The shared instance holds no state.
 */
package api;

import com.melvirio.mcare.MCareApplication;

import config.ServerUrls;
import constants.AppCardConstants;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Builds the app's API clients and knows the app's addresses, all on the server of
 * {@link ServerUrls#HOST}.
 */
public final class ApiClientFactory {

    /**
     * The single shared factory; the private constructor keeps any other from being made.
     */
    public static final ApiClientFactory instance = new ApiClientFactory();

    /** Base URL of the version check's API. */
    public static final String VERSION_API_URL = ServerUrls.HOST + "/api/";

    public static final String arrivalPushUrl = ServerUrls.HOST + "/api/arrival/push";
    public static final String arrivalListUrl = ServerUrls.HOST + "/api/arrival/list";
    public static final String receiptConfirmUrl = ServerUrls.HOST + "/api/receipt/confirm";

    private ApiClientFactory() {
    }

    /** A Retrofit client for the API at {@code domain}, sending the hospital code as a header. */
    public static Retrofit builder(String domain, String hospitalCd) {
        // Client setup is delegated to the Kotlin create function, along with the app context and
        // the debug flag. build() makes a new Retrofit on every call, and nothing is cached.
        return app.network2.ApiClientFactoryKt.create(MCareApplication.getAppContext(), domain,
                AppCardConstants.isDebugEnabled(), hospitalCd).build();
    }

    /** The relying party (FIDO server) of the social and biometric logins. */
    public static String getServerUrl() {
        return ServerUrls.HOST + "/fido/";
    }

    /** The preference key of the URL the web screen opens first. */
    public static String startUrlKey() {
        return "MCARE_START_URL";
    }

    public ApiInterface createApiService(String hospitalCd) {
        // Builds a new client for every service. The base ends in /api/, so ApiInterface's
        // relative paths land under it.
        return builder(getApiBaseUrl(), hospitalCd).create(ApiInterface.class);
    }

    /** The notice request of a hospital; build() gives the call. */
    public HospitalRequest hospital(String hospitalCd) {
        return new HospitalRequest(hospitalCd);
    }

    public String getApiBaseUrl() {
        return ServerUrls.HOST + "/api/";
    }

    /** The hospitals' web pages; a page is this plus the hospital code. */
    public String getHospitalBaseUrl() {
        return ServerUrls.HOST + "/hospital/";
    }

    /** The app's home page. */
    public String getHomeUrl() {
        // A hospital page is the base plus a code, so this is the page of one fixed hospital code.
        return getHospitalBaseUrl() + "31101411";
    }

    /**
     * Inner rather than static, so build can reach createApiService of the factory that made it.
     */
    public final class HospitalRequest {
        private final String hospitalCd;

        HospitalRequest(String hospitalCd) {
            this.hospitalCd = hospitalCd;
        }

        /**
         * Returns the call unstarted; the caller executes or enqueues it.
         */
        public Call<ResponseBody> build() {
            return createApiService(hospitalCd).hospitalNotice(hospitalCd);
        }
    }
}
