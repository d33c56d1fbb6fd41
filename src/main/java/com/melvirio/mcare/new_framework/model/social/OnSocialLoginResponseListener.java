/*
 * Callback with the result of a social login: the provider, success or failure, and the values
 * keyed by SocialResultItem.
 */
package com.melvirio.mcare.new_framework.model.social;

import java.util.Map;

public interface OnSocialLoginResponseListener {

    void onResult(
            SocialLoginType socialLoginType,
            SocialResultType socialResultType,
            Map<SocialResultItem, String> socialResultItems);
}
