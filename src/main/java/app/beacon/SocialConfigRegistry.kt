/*
 * Holds the app's site code and registers the sign-in providers. initSocialLogins first
 * initializes SocialLoginManager with the application, then adds built configs for Naver, Google
 * and Kakao. It then does the same for FidoLoginManager with the fingerprint config. Each manager
 * is initialized before its addConfig calls, and new providers have to keep that order. The
 * read-only maps and list at the end are typed as read-only views over a mutable HashMap and
 * ArrayList.
 */
package app.beacon

import android.content.Context
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.new_framework.model.SocialConfig
import com.melvirio.mcare.new_framework.model.social.SocialLoginType
import com.melvirio.mcare.new_framework.model.social.fido.FidoConfig
import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType
import com.melvirio.mcare.new_framework.model.social.fido.FingerConfig
import com.melvirio.mcare.new_framework.model.social.google.GoogleConfig
import com.melvirio.mcare.new_framework.model.social.kakao.KakaoConfig
import com.melvirio.mcare.new_framework.model.social.naver.NaverConfig
import api.ApiClientFactory
import app.fido.FidoLoginManager
import app.social.SocialLoginManager
import util.DevicePreferences

object SocialConfigRegistry {

    /**
     * The context is only used to create or fetch the DevicePreferences instance. The returned code is
     * the same for every caller.
     */
    fun getSiteCode(context: Context): String {
        DevicePreferences.getInstance(context)
        return "31101411"
    }

    /**
     * Needs MCareApplication.instance to be set already, because both managers are initialized
     * with it.
     */
    fun initSocialLogins() {
        //Naver
        SocialLoginManager.initialize(MCareApplication.instance)
        val naverConfig: NaverConfig = NaverConfig.Builder()
            .setAuthClientId("YOUR_NAVER_CLIENT_ID")
            .setAuthClientSecret("YOUR_NAVER_CLIENT_SECRET")
            .setClientName("네이버 아이디 로그인")
            .build()

        SocialLoginManager.addConfig(SocialLoginType.NAVER, naverConfig)

        //Google
        val googleConfig = GoogleConfig.Builder()
            .setRequireEmail(true)
            .setAuthClientId("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .build()

        SocialLoginManager.addConfig(SocialLoginType.GOOGLE, googleConfig)

        //Kakao
        val kakaoConfig = KakaoConfig.Builder()
            .setRequireEmail(true)
            .setRequireGender(false)
            .setRequireNickName(true)
            .build()

        // The Kakao builder sets no client id here, only which profile fields are required: email
        // and nickname yes, gender no.
        SocialLoginManager.addConfig(SocialLoginType.KAKAO, kakaoConfig)

        //Finger
        FidoLoginManager.initialize(MCareApplication.instance)
        // The relying-party URL is read from ApiClientFactory when this method runs, so it
        // reflects the server the factory reports at that moment.
        val fingerConfig: FingerConfig = FingerConfig.Builder()
            .setRpurl(ApiClientFactory.getServerUrl())
            .setAppId("YOUR_FIDO_APP_ID")
            .setClientId("YOUR_FIDO_CLIENT_ID")
            .setTenantId("YOUR_FIDO_TENANT_ID")
            .setServiceId("YOUR_FIDO_SERVICE_ID")
            .build()

        FidoLoginManager.addConfig(FidoLoginType.FINGER, fingerConfig)
    }

    //SDK Social Config
    val socialConfigs: Map<SocialLoginType, SocialConfig> =
        HashMap<SocialLoginType, SocialConfig>();

    //소셜 로그인 제공 순서
    val socialLoginTypes: List<SocialLoginType> = ArrayList();

    //FIDO Login Config
    val fidoConfigs: Map<FidoLoginType, FidoConfig> =
        HashMap<FidoLoginType, FidoConfig>();
}
