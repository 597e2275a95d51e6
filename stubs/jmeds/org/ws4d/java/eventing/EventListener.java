/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import org.ws4d.java.authorization.AuthorizationManager;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.structures.DataStructure;
import org.ws4d.java.types.URI;

/** Receives the events of its subscriptions. */
public interface EventListener {

	/**
	 * @return the answer to a solicit-response event, or null.
	 */
	ParameterValue eventReceived(ClientSubscription subscription, URI actionURI, ParameterValue parameterValue);

	EventSink getEventSink(DataStructure bindings);

	void subscriptionTimeoutReceived(ClientSubscription subscription);

	void subscriptionEndReceived(ClientSubscription subscription, int subscriptionEndType);

	AuthorizationManager getAuthorizationManager();
}
