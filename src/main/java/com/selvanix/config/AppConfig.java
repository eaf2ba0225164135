/*
 * Holds process-wide settings as mutable static fields; tagName stays null until something assigns
 * it.
 */
package com.selvanix.config;

/**
 * app配置信息
 */
public class AppConfig {
	public static String tagName;
	public static String appKey = "BMAMBA";
}
