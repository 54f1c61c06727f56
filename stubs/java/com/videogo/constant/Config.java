/*
 * Stand-in for com.videogo.constant.Config (Ezviz camera-device SDK, not served).
 * Holds the SDK's logging switch; the stand-in has nothing to log.
 */
package com.videogo.constant;

public class Config {

    public static boolean LOGGING = false;
}
