/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service.reference;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.service.Service;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.URI;

/** The one reference to a service, kept for the service's lifetime. */
public class ServiceReference {

	private final Service service;

	public ServiceReference(Service service) {
		this.service = service;
	}

	/** The service is known in process, so it is never fetched and this does not fail. */
	public Service getService() throws CommunicationException {
		return service;
	}

	public URI getServiceId() {
		return service.getServiceId();
	}

	public Iterator getPortTypes() {
		return service.getPortTypes();
	}
}
