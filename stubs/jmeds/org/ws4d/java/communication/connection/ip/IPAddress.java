/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication.connection.ip;

/** An address of a local interface. */
public final class IPAddress {

	private final String address;

	IPAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return address;
	}
}
