/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.service.parameter.ParameterValue;

/** An event that clients subscribe to. */
public interface EventSource {

	/** The sink must be open; it takes the notifications until it is closed. */
	ClientSubscription subscribe(EventSink sink, long duration, CredentialInfo credentialInfo) throws EventingException, IOException, CommunicationException;

	boolean isSolicitResponse();

	/** A new, empty answer to a solicit-response event. */
	ParameterValue createInputValue();
}
