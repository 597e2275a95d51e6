/*
 * Access point states; AccessPointEvent.setRemoteStatus switches an event to REMOTE_STATUS.
 */
package org.melrerel.lissi.ubistruct.dpws.client.event;

public enum AccessPointStatus {
	SEARCHED,
	FOUNDED,
	CONNECTED,
	DISCONNECTED,
	REMOTE_STATUS;
		
}
