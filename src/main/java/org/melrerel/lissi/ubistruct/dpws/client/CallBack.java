/*
 * Receives event notifications; the returned data elements form a solicit-response reply, or null
 * for no reply.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.ArrayList;

import org.ws4d.java.service.parameter.ParameterValue;

public interface CallBack {
	ArrayList<DataElement> receiveEventNotification(EventSubscription aDadaSubscription, ParameterValue aParameterValue);
}
