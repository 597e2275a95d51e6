/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication.connection.ip;

/** An address of a local interface; only bindings take it, and they keep nothing of it. */
public final class IPAddress {

	IPAddress() {
	}
}
