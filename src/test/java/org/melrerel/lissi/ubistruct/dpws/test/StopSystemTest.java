/*
 * Checks that stopSystem ends event delivery and the network thread: a lamp, a connected
 * SwitchPower access point and a Survey subscription that counts questions are set up, and after
 * stopSystem a second survey must not reach the callback and the thread must end within the five
 * seconds of JobsTest.await.
 */
package org.melrerel.lissi.ubistruct.dpws.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.melrerel.lissi.ubistruct.dpws.client.ServiceAccessPoint;
import org.melrerel.lissi.ubistruct.dpws.client.UbiStructFactory;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointStatus;

import standin.Lamp;

/**
 * Job 1, in a JVM of its own since the system cannot start again once stopped.
 */
public class StopSystemTest {

	/**
	 * Finds the network thread by the name JMEDSFramework gives it, since its executor is private.
	 */
	private static boolean stackRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("JMEDS stand-in network")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void job1StopSystemEndsSubscriptionsAndTheStack() throws Exception {
		Lamp lamp = new Lamp("hall");
		lamp.start();
		UbiStructFactory factory = UbiStructFactory.getInstance();
		CountDownLatch connected = new CountDownLatch(1);
		factory.getDPWSFacadeInstance().addAccessPointListener(e -> {
			if (e.getStatus() == AccessPointStatus.CONNECTED) {
				connected.countDown();
			}
		});
		ServiceAccessPoint accessPoint = factory.newServiceAccessPoint("SwitchPower", Lamp.NAMESPACE);
		assertTrue(connected.await(5, TimeUnit.SECONDS));
		assertTrue(stackRuns());
		List<Object> questions = new CopyOnWriteArrayList<Object>();
		accessPoint.createEventSubscription("SwitchPower", "Survey", true).setCallback((subscription, value) -> {
			questions.add(value);
			return null;
		});
		lamp.survey("before");
		assertEquals(1, questions.size());

		UbiStructFactory.stopSystem();
		lamp.survey("after");
		// Still one: the subscription ended with the system, so "after" reached no callback.
		assertEquals(1, questions.size());
		JobsTest.await("the stack's thread to end", () -> !stackRuns());
		lamp.stop();
	}
}
