/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.structures.DataStructure;

/**
 * The event sink of a listener. Event sources call the listener in process, so opening it binds no
 * port.
 */
public class DefaultEventSink implements EventSink {

	public DefaultEventSink(EventListener listener, DataStructure bindings) {
	}

	@Override
	public void open(CredentialInfo credentialInfo) throws IOException {
	}
}
