package com.melvirio.mcare.new_framework.model;

/**
 * Empty base type of the social login configs (Naver, Google, Kakao), kept by SocialLoginManager.
 */
public class SocialConfig {
}
