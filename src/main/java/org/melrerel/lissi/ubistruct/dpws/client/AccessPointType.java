/*
 * Chooses whether an access point searches by DPWS service types or by device types.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

public enum AccessPointType{
	SERVICE,
	DEVICE
}
