/*
 * Holds shared static strings: map keys for result, external user id and data, plus the GET and
 * POST method names.
 */
package app.permission.model;

import constants.AppCardConstants;

public class ApiConstants {
    public static String resultKey = "result";
    public static String externalUserIdKey = "externalUserId";
    /**
     * Taken from the enum constant's toString, so it follows that enum's text.
     */
    public static String dataKey = AppCardConstants.ExtraKey.DATA.toString();
    public static String methodGet = "GET";
    public static String methodPost = "POST";
}
