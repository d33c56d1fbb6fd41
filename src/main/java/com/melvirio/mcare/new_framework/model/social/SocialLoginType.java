/*
 * Three constants. Their names are the strings the page uses.
 */
package com.melvirio.mcare.new_framework.model.social;

/**
 * The social login providers; the page names them by these constant names (SNS_TYPE).
 */
public enum SocialLoginType {

    NAVER, GOOGLE, KAKAO
}
