/*
 * Holds the static base address that the login screen builds its page address from.
 */
package com.selvanix.sdk;

public class SdkConfig {

    /**
     * 用于拼接WEB链接
     */
    public static String baseUrl = "https://openlogin.example/";
}
