/*
 * Declares Retrofit calls for signing up, unlinking and reading the current user, each returned as
 * an unexecuted Call.
 */
package user.api

import com.kakao.sdk.user.model.User
import retrofit2.http.Field
import retrofit2.http.GET
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call
import http.EmptyResponse

interface UserApi {

    @FormUrlEncoded
    @POST("/v1/user/signup")
    fun signUp(@Field("properties") properties: Map<String, String>): Call<EmptyResponse>

    @POST("/v1/user/unlink")
    fun unlink(): Call<EmptyResponse>

    @GET("/v2/user/me")
    fun me(
        @Query("secure_resource") secureResource: Boolean = true,
        @Query("property_keys") properties: String? = null
    ): Call<User>

}
