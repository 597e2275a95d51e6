package org.melrerel.lissi.ubistruct.dpws.client;

import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointListener;

/**
 * Registers access points and listeners for DPWS discovery.
 */
public interface DPWSFacade {

	public void reset();

	/**
	 * A null access point is rejected with NullPointerException.
	 */
	public void addAccessPoint(AccessPoint accessPoint) throws NullPointerException;

	public void addAccessPointListener(AccessPointListener accessPointListener);

	public void removeAccessPointListener(AccessPointListener accessPointListener);

	/**
	 * @return the searchUndefinedDevices
	 */
	public boolean isSearchUndefinedDevices();

	/**
	 * @param searchUndefinedDevices the searchUndefinedDevices to set
	 */
	public void setSearchUndefinedDevices(boolean searchUndefinedDevices);

	/**
	 * @return the searchUndefinedServices
	 */
	public boolean isSearchUndefinedServices();

	/**
	 * @param searchUndefinedServices the searchUndefinedServices to set
	 */
	public void setSearchUndefinedServices(boolean searchUndefinedServices);

}
