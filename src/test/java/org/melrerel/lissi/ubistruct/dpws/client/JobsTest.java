package org.melrerel.lissi.ubistruct.dpws.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointEvent;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointListener;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointStatus;
import org.ws4d.java.service.parameter.ParameterValueManagement;

import standin.Lamp;

/**
 * The jobs of the library, each as a caller runs it, against stand-in lamps.
 */
public class JobsTest {

	private static final UbiStructFactory FACTORY = UbiStructFactory.getInstance();

	private static final DPWSFacade FACADE = FACTORY.getDPWSFacadeInstance();

	private final List<AccessPointEvent> events = new CopyOnWriteArrayList<AccessPointEvent>();

	private final AccessPointListener listener = events::add;

	private final List<Lamp> lamps = new ArrayList<Lamp>();

	@Before
	public void listen() {
		FACADE.addAccessPointListener(listener);
	}

	@After
	public void stopLamps() {
		FACADE.reset();
		for (Lamp lamp : lamps) {
			lamp.stop();
		}
		FACADE.removeAccessPointListener(listener);
	}

	private Lamp startLamp(String name) {
		Lamp lamp = new Lamp(name);
		lamps.add(lamp);
		lamp.start();
		return lamp;
	}

	/** Waits a few seconds at most for the condition. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private List<AccessPointStatus> statuses(AccessPoint accessPoint) {
		List<AccessPointStatus> statuses = new ArrayList<AccessPointStatus>();
		for (AccessPointEvent event : events) {
			if (event.getAccessPoint() == accessPoint) {
				statuses.add(event.getStatus());
			}
		}
		return statuses;
	}

	private void awaitStatus(AccessPoint accessPoint, AccessPointStatus status, int times) throws InterruptedException {
		await(status + " of " + accessPoint.getId(), () -> Collections.frequency(statuses(accessPoint), status) >= times);
	}

	private static java.util.Map<String, Object> input(String path, Object value) {
		return Collections.singletonMap(path, value);
	}

	@Test
	public void callsAnActionOfAFoundService() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = FACTORY.newServiceAccessPoint("SwitchPower", Lamp.NAMESPACE);
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);

		assertEquals("on", ParameterValueManagement.getString(accessPoint.callAction("Switch", input("state", "on")), "state"));
		assertEquals("on", lamp.getState());
	}
}
