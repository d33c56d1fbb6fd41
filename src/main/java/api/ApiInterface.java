/*
 * Retrofit contract of the app's server calls: each method declares a request that Retrofit turns
 * into a Call for the caller to run. Relative paths resolve against the base URL given to the
 * builder. With a base ending in /api/, hospitalNotice with code X requests
 * /api/notice/hospitals?hospitalCd=X on the same host. Calls typed ResponseBody hand back the raw
 * body for the caller to parse; the others are converted into the named model classes.
 */
package api;

import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq;
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq;
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq;
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq;
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes;
import com.melvirio.mcare.new_framework.http.Model.OneTimePasswordReq;
import com.melvirio.mcare.new_framework.http.Model.OneTimePasswordRes;
import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes;
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq;
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationRes;
import com.melvirio.mcare.new_framework.http.Model.VersionCheckReq;
import com.melvirio.mcare.new_framework.http.Model.VersionCheckRes;
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq;
import com.melvirio.mcare.new_framework.model.VersionCheckReqV1;
import com.melvirio.mcare.new_framework.model.VersionCheckResV1;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's API (relative to ApiClientFactory's API base URL) and the relying party's oauth calls
 * (full URLs).
 */
public interface ApiInterface {

    /** {"hospitalAll":bool,"hospitals":[codes]}: the hospitals that show a notice now. */
    @GET("notice/hospitals")
    Call<ResponseBody> hospitalNotice(@Query("hospitalCd") String hospitalCd);

    /**
     * Fetches the server's RSA key and sends no body.
     */
    @GET("rsa-key")
    Call<RSAKeyRes> doGetRSAKey();

    @POST("one-time-password")
    Call<OneTimePasswordRes> oneTimePassword(@Body OneTimePasswordReq request);

    /**
     * Uses different request and response types from storeUrl's V1 pair, so the two checks are
     * separate calls.
     */
    @POST("version-check")
    Call<VersionCheckRes> versionCheck(@Body VersionCheckReq request);

    /** The store URL and latest version of the app (where ThemeCatalog is off). */
    @POST("store-url")
    Call<VersionCheckResV1> storeUrl(@Body VersionCheckReqV1 request);

    @POST("hash-check")
    Call<HashCheckRes> hashCheck(@Body HashCheckReq request);

    /**
     * Identity and SMS verification each post a request model and get a typed result back.
     */
    @POST("id-verification")
    Call<IDVerificationRes> doIDVerification(@Body IDVerificationReq request);

    @POST("sms-verification")
    Call<SMSVerificationRes> doSMSVerification(@Body SMSVerificationReq request);

    /**
     * Each vitals call posts a whole list of measurements as one array body, one call per kind of
     * measurement.
     */
    @POST("vitals/weights")
    Call<ResponseBody> addWeights(@Body List<WeightListAddReq> request);

    @POST("vitals/blood-pressures")
    Call<ResponseBody> addBloodPressures(@Body List<BloodPressureListAddReq> request);

    @POST("vitals/blood-sugars")
    Call<ResponseBody> addBloodSugars(@Body List<BloodSugarListAddReq> request);

    /** The relying party issues an authorization code (.../users/oauth/issue?...). */
    @GET
    Call<ResponseBody> issue(@Url String url);

    /** The relying party validates an auth token (.../users/oauth/validate?authToken=...). */
    @GET
    Call<ResponseBody> validate(@Url String url);
}
