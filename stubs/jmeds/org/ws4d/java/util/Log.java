/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.util;

/**
 * Prints messages at or above the level set: 0 debug, 1 info, 2 warn, 3 error.
 */
public final class Log {

	private static volatile int logLevel = 2;

	private Log() {
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void info(String message) {
		print(1, "INFO", message);
	}

	public static void warn(String message) {
		print(2, "WARN", message);
	}

	private static void print(int level, String name, String message) {
		if (level >= logLevel) {
			System.err.println("[" + name + "] " + message);
		}
	}
}
