/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.structures.DataStructure;

/** An event that clients subscribe to. */
public interface EventSource {

	ClientSubscription subscribe(EventListener listener, long duration, DataStructure bindings, CredentialInfo credentialInfo) throws EventingException,
			IOException, CommunicationException;

	boolean isSolicitResponse();

	/** A new, empty answer to a solicit-response event. */
	ParameterValue createInputValue();
}
