/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication.protocol.http;

import org.ws4d.java.communication.connection.ip.IPAddress;

/** Where an endpoint would listen: address, port and path for a communication manager. */
public class HTTPBinding {

	private final IPAddress address;

	private final int port;

	private final String path;

	private final String comManId;

	public HTTPBinding(IPAddress address, int port, String path, String comManId) {
		this.address = address;
		this.port = port;
		this.path = path;
		this.comManId = comManId;
	}

	@Override
	public String toString() {
		return comManId + " http://" + address + ":" + port + "/" + (path == null ? "" : path);
	}
}
