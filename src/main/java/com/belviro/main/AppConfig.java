/*
 * Holds process-wide mutable screen size, density and cookie; each stays 0, 0.0 or null until some
 * code assigns it.
 */
package com.belviro.main;

/**
 * 
 * app基本信息的全局配置类
 *
 */
public class AppConfig {
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;
    /**
     * 屏幕的密度
     */
    public static float density;
    public static String cookie;
}
