/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication.protocol.http;

import org.ws4d.java.communication.connection.ip.IPAddress;

/**
 * Where an endpoint would listen for HTTP. The stand-in network is in process and listens on no
 * port, so nothing is kept of it.
 */
public class HTTPBinding {

	public HTTPBinding(IPAddress address, int port, String path, String comManId) {
	}
}
