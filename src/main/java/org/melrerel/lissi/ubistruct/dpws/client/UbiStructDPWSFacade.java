package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointEvent;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointListener;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointStatus;
import org.ws4d.java.client.DefaultClient;
import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.service.reference.DeviceReference;
import org.ws4d.java.service.reference.ServiceReference;
import org.ws4d.java.types.HelloData;
import org.ws4d.java.types.SearchParameter;

final class UbiStructDPWSFacade extends DefaultClient implements DPWSFacade {

	private Map<SearchParameter, AccessPoint> searchedHashMap;
	// Current found AccessPoint
	private Map<String, AccessPoint> foundHashMap;
	protected EventListenerList listenerList = new EventListenerList();
	private SearchParameter searchParameterJoker;
	private boolean searchUndefinedDevices;
	private boolean searchUndefinedServices;

	public UbiStructDPWSFacade() {
		// Object MUST be initialized before "registering" the Listeners
		foundHashMap = new HashMap<String, AccessPoint>();
		searchedHashMap = new HashMap<SearchParameter, AccessPoint>();
		registerHelloListening();
		registerServiceListening();
		// Must be created before the two setters below, because updateUndefinedSearch puts or
		// removes this parameter in searchedHashMap.
		searchParameterJoker = new SearchParameter();
		setSearchUndefinedDevices(false);
		setSearchUndefinedServices(false);
	}

	@Override
	public void reset() {
		// Make sure that events of all current access points are unscribed
		unscribeEventsOfAllAccessPoint();
		foundHashMap.clear();
		searchedHashMap.clear();
	}

	@Override
	public void deviceFound(DeviceReference devRef, SearchParameter search, String comManId) {
		// Test if a associated AccessPoint exist
		DefaultDeviceAccessPoint accessPoint = (DefaultDeviceAccessPoint) this.searchedHashMap.get(search);
		if (accessPoint != null) {
			try {
				accessPoint.addDevice(devRef.getDevice());
				this.foundHashMap.put(accessPoint.getId(), accessPoint);
				this.searchedHashMap.remove(search);
				this.fireAccessPoint(AccessPointStatus.CONNECTED, accessPoint, accessPoint.getId() + " connected.");
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			return;
		}
		// if the search parameter is not associated to an AccessPoint
		// Create one only if asked
		if (search == this.searchParameterJoker && isSearchUndefinedDevices()) {
			// Each undefined device found this way gets a new access point named "?".
			accessPoint = new DefaultDeviceAccessPoint("?", "?");
			try {
				accessPoint.addDevice(devRef.getDevice());
				this.foundHashMap.put(accessPoint.getId(), accessPoint);
				this.fireAccessPoint(AccessPointStatus.CONNECTED, accessPoint, "new device " + accessPoint.getId() + " connected.");
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void serviceFound(ServiceReference servRef, SearchParameter search, String comManId) {
		DefaultServiceAccessPoint accessPoint = (DefaultServiceAccessPoint) this.searchedHashMap.get(search);
		if (accessPoint != null) {
			try {
				accessPoint.addService(servRef.getService());
				this.foundHashMap.put(accessPoint.getId(), accessPoint);
				this.searchedHashMap.remove(search);
				this.fireAccessPoint(AccessPointStatus.CONNECTED, accessPoint, servRef.getServiceId() + " connected.");
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			return;
		}
		// if the search parameter is not associated to an AccessPoint
		// Create one only if asked
		if (search == this.searchParameterJoker && isSearchUndefinedServices()) {
			accessPoint = new DefaultServiceAccessPoint("?", "?");
			try {
				accessPoint.addService(servRef.getService());
				this.foundHashMap.put(accessPoint.getId(), accessPoint);
				this.fireAccessPoint(AccessPointStatus.CONNECTED, accessPoint, "new service " + accessPoint.getId() + " connected.");
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addAccessPoint(AccessPoint accessPoint) throws NullPointerException {
		if (accessPoint == null) {
			throw new NullPointerException("accessPoint can not be null.");
		}
		// Anything that is not an AbstractAccessPoint is ignored: it gets no search and fires no
		// event.
		AbstractAccessPoint ap = convertAccessPoint(accessPoint);
		if (ap != null) {
			// Registered before the search starts, so a result arriving during searchAccessPoint
			// finds its entry.
			this.searchedHashMap.put(ap.getSearchParameter(), ap);
			this.searchAccessPoint(ap);
			this.fireAccessPoint(AccessPointStatus.SEARCHED, accessPoint, "search " + accessPoint.getId() + "...");
		}
	}

	private AbstractAccessPoint convertAccessPoint(AccessPoint accessPoint) {
		if (accessPoint instanceof AbstractAccessPoint) {
			return (AbstractAccessPoint) accessPoint;
		} else {
			return null;
		}
	}

	private void searchAccessPoint(AccessPoint accessPoint) {
		AbstractAccessPoint defaultAccessPoint = convertAccessPoint(accessPoint);
		// Only SERVICE and DEVICE types start a search.
		switch (accessPoint.getType()) {
		case SERVICE:
			this.searchService(defaultAccessPoint.getSearchParameter());
			break;
		case DEVICE:
			this.searchDevice(defaultAccessPoint.getSearchParameter());
			break;
		default:
			break;
		}
	}

	@Override
	public void deviceBye(DeviceReference deviceRef) {
		super.deviceBye(deviceRef);
		// iterator.remove is used so entries can be dropped while the found map is being walked.
		Iterator<AccessPoint> iterator = foundHashMap.values().iterator();
		while (iterator.hasNext()) {
			AbstractAccessPoint accessPoint = (AbstractAccessPoint) iterator.next();
			// && binds tighter than ||, so this reads (DEVICE and its device matches) or (SERVICE
			// and its parent device matches). References are compared by identity.
			if (accessPoint.getType() == AccessPointType.DEVICE && accessPoint.getDevice().getDeviceReference(null) == deviceRef
					|| accessPoint.getType() == AccessPointType.SERVICE && accessPoint.getService().getParentDeviceReference(null) == deviceRef) {
				// Clean the list of the current found access point that will be
				// no more available for the period of hello (by timeout)
				iterator.remove();
				this.fireAccessPoint(AccessPointStatus.DISCONNECTED, accessPoint, accessPoint.getId() + " deconnected.");
				// Each bye received, will remove all device
				// but if a search parameter can target many devices, the other
				// target won't
				// found if the corresponding device auto say bye....this might
				// be fix in the
				// future by saying that
				// a search parameter will target the first device that it found
				// NOT ALL devices
				// that might be not accurate toward the end-user
				if (accessPoint.getType() == AccessPointType.SERVICE) {
					accessPoint.removeService(accessPoint.getService());
				} else {
					accessPoint.removeDevice(accessPoint.getDevice());
				}
				// re-enable AccessPoint searching
				this.searchedHashMap.put(accessPoint.getSearchParameter(), accessPoint);
				// The access point fires DISCONNECTED, then SEARCHED, and stays pending until a
				// later search result reattaches it.
				this.fireAccessPoint(AccessPointStatus.SEARCHED, accessPoint, accessPoint.getId() + " searched.");
			}
		}
	}

	@Override
	public void helloReceived(HelloData helloData) {
		// Each hello search again every not found access point
		for (AccessPoint accessPoint : this.searchedHashMap.values()) {
			// the undefined search entry has no access point
			if (accessPoint != null) {
				// Every pending access point is searched again on each hello, not only ones
				// related to the sender.
				this.searchAccessPoint(accessPoint);
			}
		}

	}

	@Override
	public void addAccessPointListener(AccessPointListener l) {
		if (l == null) {
			return;
		}
		this.listenerList.add(AccessPointListener.class, l);
	}

	@Override
	public void removeAccessPointListener(AccessPointListener l) {
		if (l != null) {
			this.listenerList.remove(AccessPointListener.class, l);
		}
	}

	private void fireAccessPoint(AccessPointStatus status, AccessPoint accessPoint, String comment) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		AccessPointEvent accessPointEvent = new AccessPointEvent(this, accessPoint, status);
		accessPointEvent.setComment(comment);
		// The listener array holds pairs of class and listener. With 3 listeners the length is 6,
		// and i takes 4, 2, 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == AccessPointListener.class) {
				((AccessPointListener) listeners[i + 1]).accessPointStatusChanged(accessPointEvent);
			}
		}
	}

	@Override
	public void deviceChanged(DeviceReference deviceRef) {
		super.deviceChanged(deviceRef);
	}

	private void unscribeEventsOfAllAccessPoint() {
		// Only found access points are unsubscribed; pending ones hold no subscriptions here.
		Iterator<AccessPoint> iterator = foundHashMap.values().iterator();
		while (iterator.hasNext()) {
			AbstractAccessPoint accessPoint = (AbstractAccessPoint) iterator.next();
			accessPoint.unsubscribeAllEvents();
		}
	}

	@Override
	public boolean isSearchUndefinedDevices() {
		return searchUndefinedDevices;
	}

	@Override
	public void setSearchUndefinedDevices(boolean searchUndefinedDevices) {
		this.searchUndefinedDevices = searchUndefinedDevices;
		this.updateUndefinedSearch();
		if (searchUndefinedDevices) {
			this.searchDevice(this.searchParameterJoker);
		}
	}

	@Override
	public boolean isSearchUndefinedServices() {
		return searchUndefinedServices;
	}

	@Override
	public void setSearchUndefinedServices(boolean searchUndefinedServices) {
		this.searchUndefinedServices = searchUndefinedServices;
		this.updateUndefinedSearch();
		if (searchUndefinedServices) {
			this.searchService(this.searchParameterJoker);
		}
	}
	
	/**
	 * Update the list of searched access point based on
	 * the searchUndefinedServices and searchUndefinedDevices
	 */
	private void updateUndefinedSearch() {
		// The joker entry exists with a null value while either flag is set; helloReceived skips
		// that null.
		if (!searchUndefinedDevices && !searchUndefinedServices) {
			searchedHashMap.remove(searchParameterJoker);
		} else {
			searchedHashMap.put(searchParameterJoker, null);
		}
	}
}
