/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and ends the stand-in's one thread, which carries every message of the in-process DPWS
 * network (hello, bye and search answers) in the order they are sent.
 */
public final class JMEDSFramework {

	private static ExecutorService network;

	private JMEDSFramework() {
	}

	public static synchronized void start(String[] args) {
		if (network == null || network.isShutdown()) {
			network = Executors.newSingleThreadExecutor(r -> new Thread(r, "JMEDS stand-in network"));
		}
	}

	/** Lets the messages already sent arrive, then ends the thread. */
	public static synchronized void stop() {
		if (network != null) {
			network.shutdown();
		}
	}

	/** Ends the thread at once, dropping the messages not yet delivered. */
	public static synchronized void kill() {
		if (network != null) {
			network.shutdownNow();
		}
	}

	/** Delivers a message on the stand-in's thread; while the stack is not running it is lost. */
	public static synchronized void send(Runnable message) {
		if (network != null && !network.isShutdown()) {
			network.execute(message);
		}
	}
}
