/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.communication.CommunicationException;

/** A client's live subscription to an event source. */
public interface ClientSubscription {

	/** Keeps the new duration; fails once the subscription has ended or its device has stopped. */
	void renew(long duration) throws EventingException, IOException, CommunicationException;

	/** Ends the subscription; fails as renew does. */
	void unsubscribe() throws EventingException, IOException, CommunicationException;

	long getDuration();

	/** The sink that the subscription was made with. */
	EventSink getEventSink();
}
