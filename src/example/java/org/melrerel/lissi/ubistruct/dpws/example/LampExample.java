/*
 * Runs a Lamp device in process, waits for the library to connect a SwitchPower service access
 * point to it, then subscribes to StateChanged and calls Switch with "on" and then "off", printing
 * each status event, notification and reply. The listener is registered before
 * newServiceAccessPoint so that the CONNECTED event, which releases the latch, cannot come before
 * anyone listens.
 */
package org.melrerel.lissi.ubistruct.dpws.example;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.melrerel.lissi.ubistruct.dpws.client.EventSubscription;
import org.melrerel.lissi.ubistruct.dpws.client.ServiceAccessPoint;
import org.melrerel.lissi.ubistruct.dpws.client.UbiStructFactory;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointStatus;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.service.parameter.ParameterValueManagement;

import standin.Lamp;

/**
 * Starts a stand-in lamp, as a host on the network would, then switches it on and off through the
 * library, following its status and its StateChanged notifications.
 */
public class LampExample {

	public static void main(String[] args) throws InterruptedException {
		new Lamp("desk").start();

		UbiStructFactory factory = UbiStructFactory.getInstance();
		CountDownLatch connected = new CountDownLatch(1);
		factory.getDPWSFacadeInstance().addAccessPointListener(e -> {
			System.out.println(e.getStatus() + " " + e.getAccessPoint().getId() + ": " + e.getComment());
			if (e.getStatus() == AccessPointStatus.CONNECTED) {
				connected.countDown();
			}
		});
		ServiceAccessPoint lamp = factory.newServiceAccessPoint("SwitchPower", Lamp.NAMESPACE);
		// The result of await is ignored, so after ten seconds without CONNECTED the calls below
		// run anyway.
		connected.await(10, TimeUnit.SECONDS);

		System.out.println("Operations: " + lamp.getAllOperations());
		EventSubscription stateChanged = lamp.createEventSubscription("SwitchPower", "StateChanged", true);
		stateChanged.setCallback((subscription, value) -> {
			System.out.println("StateChanged: " + ParameterValueManagement.getString(value, "state"));
			return null;
		});
		for (String state : new String[] { "on", "off" }) {
			ParameterValue result = lamp.callAction("Switch", Collections.singletonMap("state", state));
			System.out.println("Switch returned " + ParameterValueManagement.getString(result, "state"));
		}

		// Stops the whole system; the printed lines show whether the callback ran for each switch.
		UbiStructFactory.stopSystem();
	}
}
