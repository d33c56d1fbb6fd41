/*
 * Five keys of a result map.
 */
package com.melvirio.mcare.new_framework.model.social;

/**
 * Keys of a social login result; each name, lower-cased, is the JSON key sent to the page.
 * FUNCTION_NAME carries the page's callback and is not sent.
 */
public enum SocialResultItem {

    FUNCTION_NAME, RESULT, ID, EMAIL, NAME
}
