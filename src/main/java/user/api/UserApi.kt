package user.api

import com.kakao.sdk.user.model.User
import unnamed.FormField
import unnamed.HeaderValue
import unnamed.MarkerMethod
import unnamed.NameAction
import unnamed.PartValue
import network.ApiCall
import http.EmptyResponse

interface UserApi {

    @MarkerMethod
    @NameAction("/v1/user/signup")
    fun signUp(@FormField("properties") properties: Map<String, String>): ApiCall<EmptyResponse>

    @NameAction("/v1/user/unlink")
    fun unlink(): ApiCall<EmptyResponse>

    /**
     * Both parameters have defaults, so me() can be called with no arguments and secure_resource
     * is then sent as true.
     */
    @HeaderValue("/v2/user/me")
    fun me(
        @PartValue("secure_resource") secureResource: Boolean = true,
        @PartValue("property_keys") properties: String? = null
    ): ApiCall<User>

}
