/*
 * Common contract for client access points: identity, kind and readiness, plus event subscriptions
 * that wait until ready.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

public interface AccessPoint {

	AccessPointType getType();

	String getId();

	void setType(AccessPointType type);

	void setId(String id) throws NullPointerException;

	boolean isReady();

	void subscribeEvent(EventSubscription eventSubscription) throws IllegalAccessException;

}
