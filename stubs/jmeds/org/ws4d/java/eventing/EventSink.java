/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.security.CredentialInfo;

/** The endpoint at which a client receives its notifications, while it is open. */
public interface EventSink {

	void open(CredentialInfo credentialInfo) throws IOException;

	void close();

	boolean isOpen();

	/** The listener to which the notifications arriving here are handed. */
	EventListener getEventListener();
}
