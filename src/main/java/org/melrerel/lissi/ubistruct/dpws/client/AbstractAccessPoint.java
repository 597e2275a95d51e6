/*
 * Wraps one DPWS service or device, found by its type name, for client use. The constructor turns
 * the name and namespace into a search parameter. Adding or removing a service or device changes
 * readiness, and readiness decides whether the event subscriptions in the shared URI-keyed map get
 * subscribed or ended. Subscriptions requested before the access point is ready are stored and
 * subscribed later by subscribeAllEvents. Operations are invoked by filling input values from
 * path/value maps. Incoming notifications are routed by action URI to a subscription's callback,
 * whose data elements become a solicit-response reply.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.ws4d.java.authorization.AuthorizationManager;
import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.communication.connection.ip.IPNetworkDetection;
import org.ws4d.java.communication.protocol.http.HTTPBinding;
import org.ws4d.java.eventing.ClientSubscription;
import org.ws4d.java.eventing.DefaultEventSink;
import org.ws4d.java.eventing.EventListener;
import org.ws4d.java.eventing.EventSink;
import org.ws4d.java.eventing.EventSource;
import org.ws4d.java.eventing.EventingException;
import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.security.SecurityKey;
import org.ws4d.java.service.DefaultEventSource;
import org.ws4d.java.service.Device;
import org.ws4d.java.service.InvocationException;
import org.ws4d.java.service.Operation;
import org.ws4d.java.service.Service;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.service.parameter.ParameterValueManagement;
import org.ws4d.java.structures.DataStructure;
import org.ws4d.java.structures.Iterator;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.QNameSet;
import org.ws4d.java.types.SearchParameter;
import org.ws4d.java.types.URI;
import org.ws4d.java.util.Log;

class AbstractAccessPoint implements EventListener, AccessPoint {

	private AccessPointType type;

	private String id;

	private QName qName;

	private QNameSet qNameSet;

	private SearchParameter searchParameter;

	private ArrayList<Service> services;

	private ArrayList<Device> devices;

	/**
	 * Keyed by the subscription URI string. eventReceived looks entries up with the notification's
	 * action URI, so a callback only fires when the two strings match. It has package visibility
	 * so that DefaultDeviceAccessPoint can register entries directly.
	 */
	Map<String, EventSubscription> clientSubscription;

	/**
	 * setType must run before defineCriteria, because defineCriteria reads type to choose between
	 * service types and device types. A null or empty name is rejected by defineCriteria before
	 * setId is reached.
	 */
	public AbstractAccessPoint(AccessPointType type, String name, String nameSpace) {
		setType(type);
		qNameSet = new QNameSet();
		searchParameter = new SearchParameter();
		services = new ArrayList<Service>();
		devices = new ArrayList<Device>();
		clientSubscription = new HashMap<String, EventSubscription>();
		defineCriteria(name, nameSpace);
		setId(name);
	}

	/**
	 * Example: name "Lamp" with namespace ns builds one QName. For DEVICE it becomes the device
	 * types of the search; otherwise it becomes the service types. Both are tagged with the "DPWS"
	 * protocol.
	 */
	private void defineCriteria(String name, String nameSpace) throws NullPointerException, IllegalArgumentException {
		if (name == null) {
			throw new NullPointerException("name can not be null.");
		}
		if (name.isEmpty()) {
			throw new IllegalArgumentException("name can not be empty.");
		}
		qName = new QName(name, nameSpace);
		qNameSet.add(qName);
		if (type == AccessPointType.SERVICE) {
			searchParameter.setServiceTypes(qNameSet, "DPWS");
		} else {
			searchParameter.setDeviceTypes(qNameSet, "DPWS");
		}
	}

	/**
	 * Returns the first service added, or null when none is held. isReady relies on this for
	 * SERVICE access points.
	 */
	public Service getService() {
		if (services.isEmpty()) {
			return null;
		}
		return services.get(0);
	}

	public Device getDevice() {
		if (devices.isEmpty()) {
			return null;
		}
		return devices.get(0);
	}

	@Override
	public AccessPointType getType() {
		return type;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Only assigns the field. The search parameter keeps the service or device types chosen at
	 * construction.
	 */
	@Override
	public void setType(AccessPointType type) {
		if (this.type == type) {
			return;
		}
		this.type = type;
	}

	@Override
	public void setId(String id) throws NullPointerException {
		if (id == null) {
			throw new NullPointerException("The id can not be null");
		}
		this.id = id;
	}

	/**
	 * The parent device is added too, and addDevice already calls subscribeAllEvents, so
	 * subscribing runs once there and once here. If resolving the parent device fails, the trace
	 * is printed and the service stays in the list.
	 */
	protected void addService(Service service) throws NullPointerException {
		if (service == null) {
			throw new NullPointerException("The service can not be null");
		}
		services.add(service);
		try {
			addDevice(service.getParentDeviceReference(SecurityKey.EMPTY_KEY).getDevice());
		} catch (CommunicationException e1) {
			e1.printStackTrace();
		}
		subscribeAllEvents();
	}

	/**
	 * Ends every subscription in the map, not only those belonging to this service.
	 */
	protected void removeService(Service service) throws NullPointerException {
		if (service == null) {
			throw new NullPointerException("The service can not be null");
		}
		services.remove(service);
		try {
			devices.remove(service.getParentDeviceReference(SecurityKey.EMPTY_KEY).getDevice());
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		unsubscribeAllEvents();
	}

	protected void addDevice(Device device) throws NullPointerException {
		if (device == null) {
			throw new NullPointerException("The device can not be null");
		}
		devices.add(device);
		subscribeAllEvents();
	}

	protected void removeDevice(Device device) throws NullPointerException {
		if (device == null) {
			throw new NullPointerException("The device can not be null");
		}
		devices.remove(device);
		unsubscribeAllEvents();
	}

	protected SearchParameter getSearchParameter() {
		return searchParameter;
	}

	/**
	 * Groups operation names under the key "namespace/localPart" of their port type. Example:
	 * operations On and Off on port type ns:Switch give {"ns/Switch": [On, Off]}. A null namespace
	 * becomes "null" through String.valueOf.
	 */
	protected Map<String, Collection<String>> getAllOperations(Service service) {
		Map<String, Collection<String>> portType = new HashMap<String, Collection<String>>();
		Iterator iterator = service.getAllOperations();
		while (iterator.hasNext()) {
			Operation operation = (Operation) iterator.next();
			String key = new StringBuilder(String.valueOf(operation.getPortType().getNamespace())).append('/').append(operation.getPortType().getLocalPart()).toString();
			Collection<String> listOfOperation = portType.get(key);
			if (listOfOperation == null) {
				listOfOperation = new ArrayList<String>();
				portType.put(key, listOfOperation);
			}
			listOfOperation.add(operation.getName());
		}
		return portType;
	}

	/**
	 * Each event source of the service gets one subscription sharing defaultCallBack, registered
	 * in the map by its URI. A URI already present is overwritten. Each source is cast to
	 * DefaultEventSource.
	 */
	protected Collection<EventSubscription> createAllEventSubscription(Service service, boolean subscribe, CallBack defaultCallBack) {
		Collection<EventSubscription> listOfEventSubscription = new ArrayList<EventSubscription>();
		Iterator iterator = service.getAllEventSources();
		while (iterator.hasNext()) {
			DefaultEventSource defaultEventSource = (DefaultEventSource) iterator.next();
			EventSubscription eventSubscription = buildEventSubscription(service, defaultEventSource.getPortType().getNamespace(), defaultEventSource
					.getPortType().getLocalPart(), defaultEventSource.getName(), subscribe);
			eventSubscription.setCallback(defaultCallBack);
			clientSubscription.put(eventSubscription.getUri().toString(), eventSubscription);
			listOfEventSubscription.add(eventSubscription);
		}
		return listOfEventSubscription;
	}

	/**
	 * Does not register in the map itself; callers do that. With subscribe true on an access point
	 * that is not ready, subscribeEvent stores the entry so it can be subscribed later.
	 */
	protected EventSubscription buildEventSubscription(Service service, String nameSpace, String serviceName, String eventName, boolean subscribe) {
		EventSubscription eventSubscription = new EventSubscription(service, nameSpace, serviceName, eventName);
		if (subscribe) {
			try {
				subscribeEvent(eventSubscription);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return eventSubscription;
	}

	/**
	 * Each map value is converted with String.valueOf and set at its path; an empty path sets the
	 * root value. Example: {"": 5} sets the root to "5", and {"level": 3} sets element level to
	 * "3". Returns null when the access point is not ready, the service is null, the operation is
	 * missing, or the invocation throws.
	 */
	ParameterValue callAction(Service service, QName qname, String operationName, Map<String, Object> dataValue) {
		if (this.isReady() && service != null) {
			Operation operation = service.getOperation(qname, operationName, null, null);
			if (operation != null) {
				try {
					ParameterValue inputValue = operation.createInputValue();
					for (String path : dataValue.keySet()) {
						if (path.isEmpty()) {
							ParameterValueManagement.setString(inputValue, null, String.valueOf(dataValue.get(path)));
						} else {
							ParameterValueManagement.setString(inputValue, path, String.valueOf(dataValue.get(path)));
						}
					}
					return operation.invoke(inputValue, null);
				} catch (InvocationException e) {
					e.printStackTrace();
				} catch (CommunicationException e) {
					e.printStackTrace();
				}
			}
			System.err.println("Operation not found.");
			return null;
		}
		Log.warn(new StringBuilder(String.valueOf(getId())).append(" not ready or service is null.").toString());
		return null;
	}

	@Override
	public boolean isReady() {
		// Ready means the list matching the type has at least one entry. A DEVICE access point
		// holding only services is therefore still not ready unless their parent device was added.
		if (type == AccessPointType.DEVICE && getDevice() != null || type == AccessPointType.SERVICE && getService() != null) {
			return true;
		}
		return false;
	}

	@Override
	public void subscribeEvent(EventSubscription eventSubscription) throws IllegalAccessException {
		if (!isReady()) {
			clientSubscription.put(eventSubscription.getUri().toString(), eventSubscription);
			return;
		}
		DataStructure dataStructure = AbstractAccessPoint.createBinding();
		// An empty binding list means no port or address could be found, so no sink can listen.
		if (dataStructure.isEmpty()) {
			throw new IllegalAccessException("Can not found free port.");
		}
		EventSink sink = getEventSink(dataStructure);
		try {
			sink.open(CredentialInfo.EMPTY_CREDENTIAL_INFO);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.info(new StringBuilder("add the eventSubscription:").append(eventSubscription.getUri()).toString());
		try {
			EventSource eventSource = eventSubscription.getEventSource();
			ClientSubscription eventSubsc = eventSource.subscribe(sink, eventSubscription.getDuration(), CredentialInfo.EMPTY_CREDENTIAL_INFO);
			if (eventSubsc != null) {
				eventSubscription.setClientSubscription(eventSubsc);
			}
		} catch (EventingException e) {
			sink.close();
			e.printStackTrace();
		} catch (CommunicationException e) {
			sink.close();
			e.printStackTrace();
		} catch (IOException e) {
			sink.close();
			e.printStackTrace();
		}
	}

	@Override
	public ParameterValue eventReceived(ClientSubscription subscription, URI actionURI, ParameterValue parameterValue) {
		EventSubscription eventSubscription = clientSubscription.get(actionURI.toString());
		if (eventSubscription != null) {
			if (eventSubscription.getCallback() != null) {
				ArrayList<DataElement> response = eventSubscription.getCallback().receiveEventNotification(eventSubscription, parameterValue);
				return buildReponse(eventSubscription, response);
			}
		}
		return null;
	}

	/**
	 * Builds the solicit-response answer from the data elements returned by the callback.
	 */
	private ParameterValue buildReponse(EventSubscription eventSubscription, ArrayList<DataElement> response) {
		// Only solicit-response sources produce a reply. Elements whose path is null or empty
		// write at the root; other elements write at their path. A DataAttribute sets the
		// attribute named by its name instead of text. Example: ("", "state", "on") sets attribute
		// state="on" on the root.
		if (response == null) {
			return null;
		}
		EventSource eventSource = eventSubscription.getEventSource();
		if (eventSource != null && eventSource.isSolicitResponse()) {
			ParameterValue dataParamValue = eventSource.createInputValue();
			for (DataElement dataElement : response) {
				if (dataElement.getPath() == null || dataElement.getPath().isEmpty()) {
					if (dataElement instanceof DataAttribute) {
						dataParamValue.setAttributeValue(new QName(((DataAttribute) dataElement).getName()), dataElement.getValue());
					} else {
						ParameterValueManagement.setString(dataParamValue, null, dataElement.getValue());
					}
				} else {
					if (dataElement instanceof DataAttribute) {
						ParameterValueManagement.setAttributeValue(dataParamValue, dataElement.getPath(), new QName(((DataAttribute) dataElement).getName()),
								dataElement.getValue());
					} else {
						ParameterValueManagement.setString(dataParamValue, dataElement.getPath(), dataElement.getValue());
					}
				}
			}
			return dataParamValue;
		}
		return null;
	}

	@Override
	public EventSink getEventSink(DataStructure bindings) {
		return new DefaultEventSink(this, bindings);
	}

	@Override
	public void subscriptionTimeoutReceived(ClientSubscription subscription) {
	}

	/**
	 * The port number comes from a socket opened on port 0 and then closed, and that one port is
	 * reused for every address. Addresses of the canonical host name are added only when there is
	 * more than one. Every interface address is then added as well, so an address can appear
	 * twice. If the socket cannot be opened, the result is empty.
	 */
	private static DataStructure createBinding() {
		DataStructure bindings = new org.ws4d.java.structures.ArrayList();
		ServerSocket s;
		try {
			// Grab a free port from the system.
			s = new ServerSocket(0);

			int port = s.getLocalPort();
			s.close();

			InetAddress me;

			try {
				me = InetAddress.getLocalHost();
				InetAddress addrs[] = InetAddress.getAllByName(me.getCanonicalHostName());
				if ((addrs != null) && (addrs.length > 1)) {
					System.err.println(" Full list of IP addresses:");
					for (int i = 0; i < addrs.length; i++) {
						bindings.add(new HTTPBinding(IPNetworkDetection.getInstance().getIPAddressOfAnyLocalInterface(addrs[i].getHostAddress(), true), port,
								null, "DPWS"));
					}
				}
			} catch (UnknownHostException e) {
				System.err.println(" (error retrieving server host name)");
			}
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						bindings.add(new HTTPBinding(IPNetworkDetection.getInstance().getIPAddressOfAnyLocalInterface(
								enumIpAddr.nextElement().getHostAddress(), true), port, null, "DPWS"));
					}
				}
			} catch (SocketException e) {
				System.err.println(" (error retrieving network interface list)");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bindings;
	}

	/**
	 * Subscribes entries that have no client subscription yet, and also those flagged
	 * auto-subscribe even if already subscribed. Does nothing while not ready.
	 */
	private void subscribeAllEvents() {
		if (this.isReady()) {
			java.util.Iterator<EventSubscription> iterator = clientSubscription.values().iterator();
			while (iterator.hasNext()) {
				EventSubscription subscriptionEventRequest = iterator.next();
				if (subscriptionEventRequest.getClientSubscription() == null || subscriptionEventRequest.isAutoSubscribe()) {
					try {
						subscribeEvent(subscriptionEventRequest);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Entries stay in the map after they are ended, so a later subscribeAllEvents can pick them up
	 * again.
	 */
	void unsubscribeAllEvents() {
		java.util.Iterator<EventSubscription> iterator = clientSubscription.values().iterator();
		while (iterator.hasNext()) {
			EventSubscription eventSubscription = iterator.next();
			eventSubscription.endSubscription();
		}
	}

	QName getQName() {
		return qName;
	}

	void setQName(QName name) {
		qName = name;
	}

	@Override
	public void subscriptionEndReceived(ClientSubscription subscription, int subscriptionEndType) {
		System.out.println("AbstractAccessPoint.subscriptionEndReceived()");
	}

	@Override
	public AuthorizationManager getAuthorizationManager() {
		return null;
	}
}
