/*
 * Thin static wrappers over the process environment and the os.name system property.
 */
package com.telvetor.vantage.commons;

public class SystemEnvironmentVariables {

	public static String get(String name) {
		return System.getenv(name);
	}

	public static boolean isLinux() {
		return System.getProperty("os.name").startsWith("Linux");
	}
}
