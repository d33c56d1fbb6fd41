package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the server's information on an app (AppAPI.getAppInfo).
 */
public class UmaVersionRequestReturn {
}
