/*
 * Device-typed access point that reaches the services hosted by the discovered device. Services
 * are found either by service id or by namespace plus port-type name. It lists their port types
 * and operations, calls operations and creates event subscriptions. Every public entry point first
 * checks isReady and returns null with a warning while no device has been added. Id lookups go
 * through searchService, which throws for null, empty or unknown ids, and then hand the resolved
 * Service to the base class methods.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.security.SecurityKey;
import org.ws4d.java.service.Service;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.service.reference.ServiceReference;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.QNameSet;
import org.ws4d.java.types.URI;
import org.ws4d.java.util.Log;

class DefaultDeviceAccessPoint extends AbstractAccessPoint implements DeviceAccessPoint {

	public DefaultDeviceAccessPoint(String name, String nameSpace) {
		super(AccessPointType.DEVICE, name, nameSpace);
	}

	@Override
	public Map<String, Collection<String>> getAllServices() {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready.").toString());
			return null;
		}
		Map<String, Collection<String>> mapOfServices = new HashMap<String, Collection<String>>();
		if (getType() != AccessPointType.SERVICE) {
			Iterator iterator = getDevice().getServiceReferences(null);
			while (iterator.hasNext()) {
				ServiceReference serviceReference = (ServiceReference) iterator.next();
				try {
					mapOfServices.put(serviceReference.getServiceId().toString(), getListOfServiceTypes(serviceReference.getService()));
				} catch (CommunicationException e) {
					e.printStackTrace();
				}
			}
			return mapOfServices;
		}
		mapOfServices.put(getService().getServiceId().toString(), getListOfServiceTypes(getService()));
		return mapOfServices;
	}

	/**
	 * @param service
	 * @return the port types of the service as "namespace/localPart"
	 */
	private Collection<String> getListOfServiceTypes(Service service) {
		Collection<String> listOfServiceType = new ArrayList<String>();
		Iterator iterator = service.getPortTypes();
		while (iterator.hasNext()) {
			QName qName = (QName) iterator.next();
			listOfServiceType.add(new StringBuilder(String.valueOf(qName.getNamespace())).append('/').append(qName.getLocalPart()).toString());
		}
		return listOfServiceType;
	}

	@Override
	public ParameterValue callAction(String serviceId, String operationName, Map<String, Object> dataValue) {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready.").toString());
			return null;
		}
		ServiceReference serviceReference = getDevice().getServiceReference(new URI(serviceId), SecurityKey.EMPTY_KEY);
		if (serviceReference != null) {
			try {
				return callAction(serviceReference.getService(), (QName) serviceReference.getPortTypes().next(), operationName, dataValue);
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public ParameterValue callAction(String nameSpace, String service, String operationName, Map<String, Object> dataValue) {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready.").toString());
			return null;
		}
		ServiceReference serviceReference = searchService(nameSpace, service);
		if (serviceReference != null) {
			try {
				return callAction(serviceReference.getService(), new QName(service, nameSpace), operationName, dataValue);
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the first non-null reference whose port type matches, or null when none is found.
	 */
	private ServiceReference searchService(String nameSpace, String service) {
		Iterator iterator = getDevice().getServiceReferences(new QNameSet(new QName(service, nameSpace)), SecurityKey.EMPTY_KEY);
		ServiceReference serviceReference;
		while (iterator.hasNext()) {
			serviceReference = ((ServiceReference) iterator.next());
			if (serviceReference != null) {
				return serviceReference;
			}
		}
		return null;
	}

	/**
	 * Unlike the search by name, a failed lookup here throws instead of returning null.
	 */
	private ServiceReference searchService(String serviceId) throws NullPointerException, IllegalArgumentException {
		if (serviceId == null) {
			throw new NullPointerException("The serviceId can not be null.");
		}
		if (serviceId.isEmpty()) {
			throw new IllegalArgumentException("The serviceId can not be empty.");
		}
		ServiceReference serviceReference = getDevice().getServiceReference(new URI(serviceId), SecurityKey.EMPTY_KEY);
		if (serviceReference == null) {
			throw new IllegalArgumentException(new StringBuilder("Not found serviceId: ").append(serviceId).toString());
		}
		return serviceReference;
	}

	@Override
	public Collection<EventSubscription> createAllEventSubscription(String serviceId, boolean subscribe, CallBack defaultCallBack) throws NullPointerException,
			IllegalArgumentException, CommunicationException {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready. Create All Events is aborted.").toString());
			return null;
		}
		// An unknown id throws IllegalArgumentException from searchService rather than returning
		// null.
		return super.createAllEventSubscription(searchService(serviceId).getService(), subscribe, defaultCallBack);
	}

	@Override
	public EventSubscription createEventSubscription(String nameSpace, String serviceId, String eventName, boolean subscribe) throws NullPointerException,
			IllegalArgumentException, CommunicationException {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready.").toString());
			return null;
		}
		// The event's port type combines the given nameSpace with the local part of the service's
		// first port type. The result is registered here because buildEventSubscription does not
		// do so.
		ServiceReference serviceReference = searchService(serviceId);
		EventSubscription eventSubscription = super.buildEventSubscription(serviceReference.getService(), nameSpace,
				((QName) serviceReference.getPortTypes().next()).getLocalPart(), eventName, subscribe);
		clientSubscription.put(eventSubscription.getUri().toString(), eventSubscription);
		return eventSubscription;
	}

	@Override
	public Map<String, Collection<String>> getAllOperations(String serviceId) throws NullPointerException, IllegalArgumentException, CommunicationException {
		if (!isReady()) {
			Log.warn(new StringBuilder(String.valueOf(getId())).append(" is not ready.").toString());
			return null;
		}
		return super.getAllOperations(searchService(serviceId).getService());
	}

	@Override
	public EventSubscription createEventSubscription(String serviceId, String path, boolean subscribe) throws NullPointerException, IllegalArgumentException,
			CommunicationException {
		// The path argument is used as the event name. The namespace comes from the access point's
		// own QName.
		return createEventSubscription(getQName().getNamespace(), serviceId, path, subscribe);
	}

	@Override
	public String toString() {
		return new StringBuilder("DefaultDeviceAccessPoint [getType()=").append(getType()).append(", getId()=").append(getId()).append("]").toString();
	}
}
