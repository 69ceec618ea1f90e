/*
 * Writes messages to the Android log by level letter, splitting messages longer than 4000
 * characters into consecutive entries under the same tag. The Class variants use the class's
 * simple name as the tag.
 */
package com.talbeza.commonframework.systemUtility;

import android.util.Log;

public class GeLog {
	public static void debugClass(Class<?> sender, String value) {
		logChunked("d", sender.getSimpleName(), value);
	}

	public static void warnClass(Class<?> sender, String value) {
		logChunked("w", sender.getSimpleName(), value);
	}

	public static void logToChannel(String channel, String value) {
		// Uses a fixed tag per channel; letters other than d, w or r are silently dropped.
		if (channel.equalsIgnoreCase("d")) {
			Log.d("geDebug", value);
		} else if (channel.equalsIgnoreCase("w")) {
			Log.w("geWarn", value);
		} else if (channel.equalsIgnoreCase("r")) {
			Log.i("geRelease", value);
		}
	}

	public static void verbose(String sender, String value) {
		logChunked("v", sender, value);
	}

	public static void warn(String sender, String value) {
		logChunked("w", sender, value);
	}
	public static void debug(String sender, String value) {
		logChunked("d", sender, value);
	}

	public static void error(String sender, String value) {
		logChunked("e", sender, value);
	}


	public static void logChunked(String level, String tag, String msg) {
		int maxLogSize = 4000;
		// Recurses on the remainder, so a 9000-character message logs as 4000, 4000 and 1000
		// characters.
		if (msg.length() > maxLogSize) {
			logAtLevel(level, tag, msg.substring(0, maxLogSize));
			logChunked(level, tag, msg.substring(maxLogSize));
		} else {
			logAtLevel(level, tag, msg);
		}
	}

	private static void logAtLevel(String level, String tag, String msg) {
		switch (level) {
			case "d":
				Log.d(tag, msg);
				break;
			case "i":
				Log.i(tag, msg);
				break;
			case "v":
				Log.v(tag, msg);
				break;
			case "w":
				Log.w(tag, msg);
				break;
			case "e":
				Log.e(tag, msg);
				break;
			// Unrecognised level letters fall back to info.
			default:
				Log.i(tag, msg);
				break;
		}
	}
}
