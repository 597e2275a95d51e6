/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service.reference;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.service.Device;

/** The one reference to a device, kept for the device's lifetime. */
public class DeviceReference {

	private final Device device;

	public DeviceReference(Device device) {
		this.device = device;
	}

	/** The device is known in process, so it is never fetched and this does not fail. */
	public Device getDevice() throws CommunicationException {
		return device;
	}
}
