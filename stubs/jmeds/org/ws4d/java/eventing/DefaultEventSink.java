/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.structures.DataStructure;

/**
 * The event sink of a listener. Event sources call it in process, so opening it binds no port: it
 * only starts taking notifications, until it is closed.
 */
public class DefaultEventSink implements EventSink {

	private final EventListener listener;

	private volatile boolean open;

	public DefaultEventSink(EventListener listener, DataStructure bindings) {
		this.listener = listener;
	}

	@Override
	public void open(CredentialInfo credentialInfo) throws IOException {
		open = true;
	}

	@Override
	public void close() {
		open = false;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public EventListener getEventListener() {
		return listener;
	}
}
