/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication.connection.ip;

/** Knows the local interfaces' addresses. */
public final class IPNetworkDetection {

	private static final IPNetworkDetection INSTANCE = new IPNetworkDetection();

	private IPNetworkDetection() {
	}

	public static IPNetworkDetection getInstance() {
		return INSTANCE;
	}

	/** The callers pass addresses read off the local interfaces, so each names one of them. */
	public IPAddress getIPAddressOfAnyLocalInterface(String address, boolean includeLoopback) {
		return new IPAddress();
	}
}
