/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.eventing.ClientSubscription;
import org.ws4d.java.eventing.EventSink;
import org.ws4d.java.eventing.EventSource;
import org.ws4d.java.eventing.EventingException;
import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.URI;

/**
 * An event of a port type. Its device fires it to every live subscription; a solicit-response
 * event hands the device the answers that the listeners return.
 */
public class DefaultEventSource implements EventSource {

	private final String name;

	private final QName portType;

	private final boolean solicitResponse;

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

	Service service;

	public DefaultEventSource(String name, QName portType, boolean solicitResponse) {
		this.name = name;
		this.portType = portType;
		this.solicitResponse = solicitResponse;
	}

	public String getName() {
		return name;
	}

	public QName getPortType() {
		return portType;
	}

	@Override
	public boolean isSolicitResponse() {
		return solicitResponse;
	}

	@Override
	public ParameterValue createInputValue() {
		return new ParameterValue();
	}

	/**
	 * The sink's listener receives the events while the sink is open, until the subscription is
	 * unsubscribed or the device stops.
	 */
	@Override
	public ClientSubscription subscribe(EventSink sink, long duration, CredentialInfo credentialInfo) throws EventingException, IOException,
			CommunicationException {
		service.checkReachable();
		if (!sink.isOpen()) {
			throw new EventingException("The event sink is not open.");
		}
		Subscription subscription = new Subscription(sink, duration);
		subscriptions.add(subscription);
		return subscription;
	}

	/**
	 * Sends the value to every live subscription under the action URI "namespace/portType/name".
	 * 
	 * @return the answers of the listeners to a solicit-response event, else an empty list.
	 */
	public List<ParameterValue> fire(ParameterValue value) {
		URI actionURI = new URI(portType.getNamespace() + "/" + portType.getLocalPart() + "/" + name);
		List<ParameterValue> answers = new ArrayList<ParameterValue>();
		for (Subscription subscription : subscriptions) {
			if (!subscription.sink.isOpen()) {
				continue;
			}
			ParameterValue answer = subscription.sink.getEventListener().eventReceived(subscription, actionURI, value);
			if (solicitResponse && answer != null) {
				answers.add(answer);
			}
		}
		return answers;
	}

	void endSubscriptions() {
		subscriptions.clear();
	}

	private class Subscription implements ClientSubscription {

		private final EventSink sink;

		private volatile long duration;

		Subscription(EventSink sink, long duration) {
			this.sink = sink;
			this.duration = duration;
		}

		@Override
		public void renew(long newDuration) throws EventingException, CommunicationException {
			checkLive();
			duration = newDuration;
		}

		@Override
		public void unsubscribe() throws EventingException, CommunicationException {
			checkLive();
			subscriptions.remove(this);
		}

		@Override
		public long getDuration() {
			return duration;
		}

		@Override
		public EventSink getEventSink() {
			return sink;
		}

		private void checkLive() throws EventingException, CommunicationException {
			service.checkReachable();
			if (!subscriptions.contains(this)) {
				throw new EventingException(new StringBuilder("The subscription to ").append(name).append(" has ended.").toString());
			}
		}
	}
}
