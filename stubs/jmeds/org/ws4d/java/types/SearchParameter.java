/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

/**
 * What a search asks for: device types, service types, or, when neither is set, everything. Two
 * parameters are the same only when they are the same object.
 */
public class SearchParameter {

	private QNameSet deviceTypes;

	private QNameSet serviceTypes;

	public void setDeviceTypes(QNameSet deviceTypes, String comManId) {
		this.deviceTypes = deviceTypes;
	}

	public void setServiceTypes(QNameSet serviceTypes, String comManId) {
		this.serviceTypes = serviceTypes;
	}

	/** The device types searched for, or null. */
	public QNameSet getDeviceTypes() {
		return deviceTypes;
	}

	/** The service types searched for, or null. */
	public QNameSet getServiceTypes() {
		return serviceTypes;
	}
}
