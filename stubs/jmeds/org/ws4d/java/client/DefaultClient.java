/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ws4d.java.JMEDSFramework;
import org.ws4d.java.security.SecurityKey;
import org.ws4d.java.service.Device;
import org.ws4d.java.service.reference.DeviceReference;
import org.ws4d.java.service.reference.ServiceReference;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.HelloData;
import org.ws4d.java.types.SearchParameter;

/**
 * A DPWS client. Searches are answered, and hello and bye are delivered, on the stand-in's thread,
 * through the methods that a subclass overrides.
 */
public class DefaultClient {

	private static final String COM_MAN_ID = "DPWS";

	private static final List<DefaultClient> HELLO_LISTENERS = new CopyOnWriteArrayList<DefaultClient>();

	/** Sends a device's hello, or its bye, to every client that listens. */
	public static void announce(final Device device, boolean hello) {
		for (final DefaultClient client : HELLO_LISTENERS) {
			if (hello) {
				JMEDSFramework.send(() -> client.helloReceived(new HelloData()));
			} else {
				JMEDSFramework.send(() -> client.deviceBye(device.getDeviceReference(SecurityKey.EMPTY_KEY)));
			}
		}
	}

	public void registerHelloListening() {
		HELLO_LISTENERS.add(this);
	}

	/**
	 * The services of the stand-in's devices do not change while the devices run, so there is no
	 * change to listen for.
	 */
	public void registerServiceListening() {
	}

	/** Calls deviceFound for each running device of the searched types. */
	public void searchDevice(final SearchParameter search) {
		JMEDSFramework.send(() -> {
			for (Device device : Device.getRunningDevices()) {
				if (device.hasTypes(search.getDeviceTypes())) {
					deviceFound(device.getDeviceReference(SecurityKey.EMPTY_KEY), search, COM_MAN_ID);
				}
			}
		});
	}

	/** Calls serviceFound for each service of the searched port types on a running device. */
	public void searchService(final SearchParameter search) {
		JMEDSFramework.send(() -> {
			for (Device device : Device.getRunningDevices()) {
				Iterator references = device.getServiceReferences(search.getServiceTypes(), SecurityKey.EMPTY_KEY);
				while (references.hasNext()) {
					serviceFound((ServiceReference) references.next(), search, COM_MAN_ID);
				}
			}
		});
	}

	public void deviceFound(DeviceReference deviceRef, SearchParameter search, String comManId) {
	}

	public void serviceFound(ServiceReference serviceRef, SearchParameter search, String comManId) {
	}

	public void helloReceived(HelloData helloData) {
	}

	public void deviceBye(DeviceReference deviceRef) {
	}

	public void deviceChanged(DeviceReference deviceRef) {
	}
}
