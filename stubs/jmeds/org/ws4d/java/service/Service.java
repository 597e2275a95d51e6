/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.eventing.EventSource;
import org.ws4d.java.security.SecurityKey;
import org.ws4d.java.service.reference.DeviceReference;
import org.ws4d.java.service.reference.ServiceReference;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.URI;

/**
 * A service of a device: its id, its operations and its event sources. Its port types are theirs.
 */
public class Service {

	private final URI serviceId;

	private final List<Operation> operations = new CopyOnWriteArrayList<Operation>();

	private final List<DefaultEventSource> eventSources = new CopyOnWriteArrayList<DefaultEventSource>();

	private final ServiceReference reference = new ServiceReference(this);

	Device parent;

	public Service(URI serviceId) {
		this.serviceId = serviceId;
	}

	public void addOperation(Operation operation) {
		operation.service = this;
		operations.add(operation);
	}

	public void addEventSource(DefaultEventSource eventSource) {
		eventSource.service = this;
		eventSources.add(eventSource);
	}

	public URI getServiceId() {
		return serviceId;
	}

	public Iterator getPortTypes() {
		return new Iterator(getPortTypeSet());
	}

	Set<QName> getPortTypeSet() {
		Set<QName> portTypes = new LinkedHashSet<QName>();
		for (Operation operation : operations) {
			portTypes.add(operation.getPortType());
		}
		for (DefaultEventSource eventSource : eventSources) {
			portTypes.add(eventSource.getPortType());
		}
		return portTypes;
	}

	public Iterator getAllOperations() {
		return new Iterator(operations);
	}

	public Iterator getAllEventSources() {
		return new Iterator(eventSources);
	}

	/**
	 * The operation of that port type and name, or null. The action names that would tell
	 * overloaded operations apart are not needed: names are unique within a port type here.
	 */
	public Operation getOperation(QName portType, String name, String inputActionName, String outputActionName) {
		for (Operation operation : operations) {
			if (operation.getPortType().equals(portType) && operation.getName().equals(name)) {
				return operation;
			}
		}
		return null;
	}

	/** The event source of that port type and name, or null, as getOperation. */
	public EventSource getEventSource(QName portType, String name, String inputActionName, String outputActionName) {
		for (DefaultEventSource eventSource : eventSources) {
			if (eventSource.getPortType().equals(portType) && eventSource.getName().equals(name)) {
				return eventSource;
			}
		}
		return null;
	}

	public DeviceReference getParentDeviceReference(SecurityKey key) {
		return parent.getDeviceReference(key);
	}

	ServiceReference getReference() {
		return reference;
	}

	/** Fails as a call to a gone host does when the device is not running. */
	void checkReachable() throws CommunicationException {
		if (parent == null || !parent.isRunning()) {
			throw new CommunicationException(new StringBuilder("The device of ").append(serviceId).append(" is not reachable.").toString());
		}
	}

	void endSubscriptions() {
		for (DefaultEventSource eventSource : eventSources) {
			eventSource.endSubscriptions();
		}
	}
}
