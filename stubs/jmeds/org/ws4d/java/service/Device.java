/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ws4d.java.client.DefaultClient;
import org.ws4d.java.security.SecurityKey;
import org.ws4d.java.service.reference.DeviceReference;
import org.ws4d.java.service.reference.ServiceReference;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.QNameSet;
import org.ws4d.java.types.URI;

/**
 * A device of the in-process network, with its device types and its services. Starting it says
 * hello and makes it found by searches; stopping it says bye, ends its subscriptions and makes its
 * operations and events unreachable.
 */
public class Device {

	private static final List<Device> RUNNING = new CopyOnWriteArrayList<Device>();

	private final Collection<QName> types;

	private final List<Service> services = new CopyOnWriteArrayList<Service>();

	private final DeviceReference reference = new DeviceReference(this);

	private volatile boolean running;

	public Device(QName... types) {
		this.types = Arrays.asList(types);
	}

	/** The devices that are running now, as a search on the network would find them. */
	public static List<Device> getRunningDevices() {
		return RUNNING;
	}

	public void addService(Service service) {
		service.parent = this;
		services.add(service);
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			RUNNING.add(this);
			DefaultClient.announce(this, true);
		}
	}

	public synchronized void stop() {
		if (running) {
			running = false;
			RUNNING.remove(this);
			for (Service service : services) {
				service.endSubscriptions();
			}
			DefaultClient.announce(this, false);
		}
	}

	boolean isRunning() {
		return running;
	}

	/** Whether this device has every one of the types; null types are met by every device. */
	public boolean hasTypes(QNameSet types) {
		return types == null || types.isMetBy(this.types);
	}

	public DeviceReference getDeviceReference(SecurityKey key) {
		return reference;
	}

	public Iterator getServiceReferences(SecurityKey key) {
		return getServiceReferences(null, key);
	}

	/** The references of the services that have every one of the port types (null: all). */
	public Iterator getServiceReferences(QNameSet portTypes, SecurityKey key) {
		List<ServiceReference> references = new java.util.ArrayList<ServiceReference>();
		for (Service service : services) {
			if (portTypes == null || portTypes.isMetBy(service.getPortTypeSet())) {
				references.add(service.getReference());
			}
		}
		return new Iterator(references);
	}

	/** The reference of the service with this id, or null. */
	public ServiceReference getServiceReference(URI serviceId, SecurityKey key) {
		for (Service service : services) {
			if (service.getServiceId().equals(serviceId)) {
				return service.getReference();
			}
		}
		return null;
	}
}
