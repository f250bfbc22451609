package com.telvetor.vantage.commons;

import java.util.ResourceBundle;

public class CommonFunc {

	/**
	 * The timeout of that name, in milliseconds, from timeout.properties.
	 */
	public static long getTimeOutValue(String name) {
		return Long.parseLong(ResourceBundle.getBundle("timeout").getString(name));
	}
}
