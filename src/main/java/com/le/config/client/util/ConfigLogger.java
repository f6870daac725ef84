/*
 * Sends log messages either to an InternalLogger named "com.le.config" or to the console, chosen
 * by a static flag that is shared by every caller. With the flag off, each call goes to the
 * logger. With it on, info goes to stdout, while warn and error go to stderr with any stack trace.
 */
package com.le.config.client.util;

import com.le.config.core.util.logging.InternalLogger;
import com.le.config.core.util.logging.InternalLoggerFactory;

public class ConfigLogger {
	
	private final static InternalLogger CONFIG_LOGGER = InternalLoggerFactory.getInstance("com.le.config");
	
	/**
	 * Defaults to false, so the logger is used until setUseSystemPrint(true) is called.
	 */
	private static boolean useSystemPrint = false;
	public static void setUseSystemPrint(boolean useSystemPrint) {
		ConfigLogger.useSystemPrint = useSystemPrint;
	}

	public static boolean isDebugEnabled() {
		return CONFIG_LOGGER.isDebugEnabled();
	}
	
	public static void debug(String message) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.debug(message);
		} else {
			// Even in console mode, debug output still follows the logger's debug level.
			if (isDebugEnabled()) {
				System.out.println(message);
			}
		}
	}
	
	public static void info(String message) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.info(message);
		} else {
			System.out.println(message);
		}
	}
	
	public static void warn(String message) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.warn(message);
		} else {
			System.err.println(message);
		}
	}
	
	public static void warn(String message, Throwable e) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.warn(message, e);
		} else {
			System.err.println(message);
			e.printStackTrace(System.err);
		}
	}
	
	public static void error(String message) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.error(message);
		} else {
			System.err.println(message);
		}
	}
	
	public static void error(String message, Throwable e) {
		if(!useSystemPrint) {
			CONFIG_LOGGER.error(message, e);
		} else {
			System.err.println(message);
			e.printStackTrace(System.err);
		}
	}
}
