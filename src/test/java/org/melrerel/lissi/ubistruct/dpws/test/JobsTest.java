/*
 * Drives the library's client through its jobs against in-process Lamp devices, asserting on the
 * status events each access point raises, on action replies and on the notification values
 * gathered by one shared CallBack. Each test runs between listen, which adds the recording
 * listener to the shared facade, and stopLamps, which turns undefined searching off, resets the
 * facade and stops every lamp made through startLamp, so no access point, subscription or running
 * device carries into the next test. Asynchronous effects are awaited by polling (await,
 * awaitStatus) or by draining the network thread (settle), and statuses picks out one access
 * point's events by identity.
 */
package org.melrerel.lissi.ubistruct.dpws.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.melrerel.lissi.ubistruct.dpws.client.AccessPoint;
import org.melrerel.lissi.ubistruct.dpws.client.AccessPointType;
import org.melrerel.lissi.ubistruct.dpws.client.CallBack;
import org.melrerel.lissi.ubistruct.dpws.client.DPWSFacade;
import org.melrerel.lissi.ubistruct.dpws.client.DataAttribute;
import org.melrerel.lissi.ubistruct.dpws.client.DataElement;
import org.melrerel.lissi.ubistruct.dpws.client.DeviceAccessPoint;
import org.melrerel.lissi.ubistruct.dpws.client.EventSubscription;
import org.melrerel.lissi.ubistruct.dpws.client.ServiceAccessPoint;
import org.melrerel.lissi.ubistruct.dpws.client.UbiStructFactory;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointEvent;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointListener;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointRemoteStatus;
import org.melrerel.lissi.ubistruct.dpws.client.event.AccessPointStatus;
import org.ws4d.java.JMEDSFramework;
import org.ws4d.java.eventing.EventSink;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.service.parameter.ParameterValueManagement;
import org.ws4d.java.types.QName;

import standin.Lamp;

/**
 * The jobs of the library, each run as a caller runs it against stand-in lamps, then the rules that
 * they rest on. Job 1, which stops the system, is StopSystemTest.
 */
public class JobsTest {

	/**
	 * The factory and its facade are shared by every test in the JVM, so anything left in them
	 * carries over unless stopLamps resets it.
	 */
	private static final UbiStructFactory FACTORY = UbiStructFactory.getInstance();

	private static final DPWSFacade FACADE = FACTORY.getDPWSFacadeInstance();

	private static final String NS = Lamp.NAMESPACE;

	/**
	 * Every event the facade delivers during a test, in arrival order; copy-on-write because
	 * events may be added from another thread while the test thread reads the list.
	 */
	private final List<AccessPointEvent> events = new CopyOnWriteArrayList<AccessPointEvent>();

	/**
	 * Kept in a field so that stopLamps removes the same object that listen added; a second
	 * events::add need not be that object.
	 */
	private final AccessPointListener listener = events::add;

	/**
	 * Every lamp started in the test; a lamp stopped and restarted within a test is still listed
	 * once.
	 */
	private final List<Lamp> lamps = new ArrayList<Lamp>();

	/** The values of the notifications that reach it, at "state" or "question". */
	private final List<String> received = new CopyOnWriteArrayList<String>();

	/**
	 * Returning null gives no answer, so a Survey fired at this callback collects nothing from it.
	 */
	private final CallBack recorder = (subscription, value) -> {
		String state = ParameterValueManagement.getString(value, "state");
		received.add(state != null ? state : ParameterValueManagement.getString(value, "question"));
		return null;
	};

	@Before
	public void listen() {
		FACADE.addAccessPointListener(listener);
	}

	@After
	public void stopLamps() {
		// Turned off before the reset, since job14 switches both on and the facade outlives the
		// test.
		FACADE.setSearchUndefinedDevices(false);
		FACADE.setSearchUndefinedServices(false);
		// Ends subscriptions and forgets access points, as job15 asserts, so the byes of the lamps
		// stopped next reach none of this test's access points.
		FACADE.reset();
		for (Lamp lamp : lamps) {
			lamp.stop();
		}
		FACADE.removeAccessPointListener(listener);
	}

	private Lamp startLamp(String name) {
		// Listed before start, so stopLamps still stops the lamp if start throws.
		Lamp lamp = new Lamp(name);
		lamps.add(lamp);
		lamp.start();
		return lamp;
	}

	/** Waits a few seconds at most for the condition. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to 5000 ms; once the deadline passes, the assert fails the test
		// with the description, e.g. "timed out waiting for three undefined access points".
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Lets the messages on the stand-in network arrive, and those that they send in turn. */
	private static void settle() throws InterruptedException {
		// The network runs messages one at a time in order, so a marker sent now runs only after
		// those already queued; the second round also waits for the messages those first ones
		// sent. If the network is shut down the marker is dropped and the assert fails after 5
		// seconds.
		for (int i = 0; i < 2; i++) {
			CountDownLatch arrived = new CountDownLatch(1);
			JMEDSFramework.send(arrived::countDown);
			assertTrue(arrived.await(5, TimeUnit.SECONDS));
		}
	}

	/**
	 * Matches by identity, so only the events of this very access point count, in arrival order.
	 */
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
		// Counts occurrences instead of looking at the last status, so times 2 waits for a second
		// CONNECTED after a reconnect even if other statuses came after it.
		await(status + " of " + accessPoint.getId(), () -> Collections.frequency(statuses(accessPoint), status) >= times);
	}

	private ServiceAccessPoint connectedSwitch() throws InterruptedException {
		// A lamp must already run, or start within the five seconds that awaitStatus allows.
		ServiceAccessPoint accessPoint = FACTORY.newServiceAccessPoint("SwitchPower", NS);
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);
		return accessPoint;
	}

	private DeviceAccessPoint connectedLamp() throws InterruptedException {
		DeviceAccessPoint accessPoint = FACTORY.newDeviceAccessPoint("Lamp", NS);
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);
		return accessPoint;
	}

	private static Map<String, Object> input(String path, Object value) {
		return Collections.singletonMap(path, value);
	}

	private static String state(ParameterValue output) {
		return ParameterValueManagement.getString(output, "state");
	}

	@Test
	public void job2FindsAServiceByItsPortTypeOnceItsDeviceStarts() throws Exception {
		ServiceAccessPoint accessPoint = FACTORY.newServiceAccessPoint("SwitchPower", NS);
		// Right after creation, with no lamp running, SEARCHED is the only event and the access
		// point is not ready.
		assertEquals(Arrays.asList(AccessPointStatus.SEARCHED), statuses(accessPoint));
		assertFalse(accessPoint.isReady());

		startLamp("kitchen");
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);
		assertEquals(Arrays.asList(AccessPointStatus.SEARCHED, AccessPointStatus.CONNECTED), statuses(accessPoint));
		assertTrue(accessPoint.isReady());
	}

	@Test
	public void job3FindsADeviceByItsDeviceType() throws Exception {
		DeviceAccessPoint accessPoint = FACTORY.newDeviceAccessPoint("Lamp", NS);
		startLamp("kitchen");
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);
		assertEquals(Arrays.asList(AccessPointStatus.SEARCHED, AccessPointStatus.CONNECTED), statuses(accessPoint));
		assertTrue(accessPoint.isReady());
	}

	@Test
	public void job4ListenersFollowTheStatusUntilRemoved() throws Exception {
		List<AccessPointEvent> removedOnes = new CopyOnWriteArrayList<AccessPointEvent>();
		AccessPointListener removed = removedOnes::add;
		FACADE.addAccessPointListener(removed);
		ServiceAccessPoint accessPoint = FACTORY.newServiceAccessPoint("SwitchPower", NS);
		// Removed right after creation, this listener sees only the SEARCHED event that
		// newServiceAccessPoint raises before returning, as the count of one below asserts.
		FACADE.removeAccessPointListener(removed);
		startLamp("kitchen");
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 1);

		assertEquals(1, removedOnes.size());
		AccessPointEvent searched = removedOnes.get(0);
		assertEquals(AccessPointStatus.SEARCHED, searched.getStatus());
		assertTrue(searched.getAccessPoint() == accessPoint);
		assertEquals("search SwitchPower...", searched.getComment());
		assertEquals(AccessPointRemoteStatus.UNDEFINED, searched.getRemoteStatus());
		// Index 1 is the CONNECTED event, since index 0 is SEARCHED and this test makes no other
		// access point; unlike SEARCHED, it carries a null remote status.
		AccessPointEvent connected = events.get(1);
		assertEquals(Lamp.SWITCHING_ID + " connected.", connected.getComment());
		assertNull(connected.getRemoteStatus());
	}

	@Test
	public void job5CallsAnActionOfAFoundService() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();

		assertEquals("on", state(accessPoint.callAction("Switch", input("state", "on"))));
		assertEquals("on", lamp.getState());
		assertEquals("on", state(accessPoint.callAction("GetState", new HashMap<String, Object>())));
		// An unknown operation, and a state that the lamp's Switch rejects by throwing, both give
		// null instead of an exception, and the lamp's state stays "on".
		assertNull(accessPoint.callAction("Explode", new HashMap<String, Object>()));
		assertNull(accessPoint.callAction("Switch", input("state", "dim")));
		assertEquals("on", lamp.getState());
	}

	@Test
	public void job6CallsAnActionOfAFoundDevicesService() throws Exception {
		Lamp lamp = startLamp("kitchen");
		DeviceAccessPoint accessPoint = connectedLamp();

		// Rename reads the new name at the root, path "", and the reply is read back at the root
		// with a null path; the service is picked by its id.
		assertEquals("pantry", ParameterValueManagement.getString(accessPoint.callAction(Lamp.IDENTIFICATION_ID, "Rename", input("", "pantry")), null));
		assertEquals("pantry", lamp.getName());
		assertEquals("on", state(accessPoint.callAction(NS, "SwitchPower", "Switch", input("state", "on"))));
		assertEquals("on", lamp.getState());
		// Unknown service id, then unknown port type: both give null.
		assertNull(accessPoint.callAction("urn:lamp:none", "Switch", input("state", "off")));
		assertNull(accessPoint.callAction(NS, "None", "Switch", input("state", "off")));
	}

	@Test
	public void job7ListsOperationsAndRefusesABadServiceId() throws Exception {
		startLamp("kitchen");
		// Operations are keyed by the namespace, a slash and the port type, and list the lamp's
		// two switching operations.
		Map<String, Collection<String>> expected = Collections.singletonMap(NS + "/SwitchPower", Arrays.asList("Switch", "GetState"));
		assertEquals(expected, connectedSwitch().getAllOperations());
		DeviceAccessPoint lamp = connectedLamp();
		assertEquals(expected, lamp.getAllOperations(Lamp.SWITCHING_ID));

		// A null id throws NullPointerException, while an empty or unknown id throws
		// IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> lamp.getAllOperations(null));
		assertThrows(IllegalArgumentException.class, () -> lamp.getAllOperations(""));
		assertThrows(IllegalArgumentException.class, () -> lamp.getAllOperations("urn:lamp:none"));
	}

	@Test
	public void job8ListsADevicesServices() throws Exception {
		startLamp("kitchen");
		Map<String, Collection<String>> expected = new HashMap<String, Collection<String>>();
		// Services are keyed by service id, each listing its port types in the same
		// namespace-slash-type form.
		expected.put(Lamp.SWITCHING_ID, Arrays.asList(NS + "/SwitchPower"));
		expected.put(Lamp.IDENTIFICATION_ID, Arrays.asList(NS + "/Identification"));
		assertEquals(expected, connectedLamp().getAllServices());
	}

	@Test
	public void job9SubscribesToOneEventOnBothKinds() throws Exception {
		startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		accessPoint.createEventSubscription("SwitchPower", "StateChanged", true).setCallback(recorder);
		// One subscription through each kind of access point, so a single Switch yields two "on"
		// values.
		connectedLamp().createEventSubscription(Lamp.SWITCHING_ID, "StateChanged", true).setCallback(recorder);

		accessPoint.callAction("Switch", input("state", "on"));
		// Checked without waiting: the test relies on both notifications arriving before
		// callAction returns.
		assertEquals(Arrays.asList("on", "on"), received);
	}

	@Test
	public void job10SubscribesToAllEventsOfAServiceOnBothKinds() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		// The switching service has two event sources, StateChanged and Survey, so each call makes
		// two subscriptions.
		assertEquals(2, accessPoint.createAllEventSubscription(true, recorder).size());
		assertEquals(2, connectedLamp().createAllEventSubscription(Lamp.SWITCHING_ID, true, recorder).size());

		accessPoint.callAction("Switch", input("state", "on"));
		lamp.survey("bright enough?");
		// Two "on" values from the Switch, then the question twice, once per subscription.
		assertEquals(Arrays.asList("on", "on", "bright enough?", "bright enough?"), received);
	}

	@Test
	public void job11AnswersASolicitResponseEvent() throws Exception {
		Lamp lamp = startLamp("kitchen");
		EventSubscription survey = connectedSwitch().createEventSubscription("SwitchPower", "Survey", true);
		// The answer mixes an element and its attribute at "reply/text", an element at the root
		// path "", an attribute with a null path, which is also the root, and an element with a
		// null value.
		survey.setCallback((subscription, value) -> new ArrayList<DataElement>(Arrays.asList(new DataElement("reply/text", "yes"),
				new DataAttribute("reply/text", "lang", "en"), new DataElement("", "root"), new DataAttribute(null, "by", "kitchen"),
				new DataElement("note", null))));

		List<ParameterValue> answers = lamp.survey("bright enough?");
		// One subscriber, so one answer.
		assertEquals(1, answers.size());
		ParameterValue answer = answers.get(0);
		assertEquals("yes", ParameterValueManagement.getString(answer, "reply/text"));
		assertEquals("en", ParameterValueManagement.getAttributeValue(answer, "reply/text", new QName("lang")));
		assertEquals("root", ParameterValueManagement.getString(answer, null));
		assertEquals("kitchen", answer.getAttributeValue(new QName("by")));
		// The element given a null value reads back as an empty string.
		assertEquals("", ParameterValueManagement.getString(answer, "note"));
	}

	@Test
	public void job12ManagesASubscription() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		EventSubscription subscription = accessPoint.createEventSubscription("SwitchPower", "StateChanged", true);
		subscription.setCallback(recorder);

		subscription.setDuration(60);
		assertEquals(60, subscription.getClientSubscription().getDuration());
		// Passed through to the client subscription; a negative duration is stored as 0 on both.
		subscription.setDuration(-5);
		assertEquals(0, subscription.getDuration());
		assertEquals(0, subscription.getClientSubscription().getDuration());

		EventSink sink = subscription.getClientSubscription().getEventSink();
		subscription.endSubscription();
		assertFalse(sink.isOpen());
		accessPoint.callAction("Switch", input("state", "on"));
		// After endSubscription the sink is closed, so the Switch notification reaches no
		// callback.
		assertTrue(received.isEmpty());

		lamp.stop();
		awaitStatus(accessPoint, AccessPointStatus.DISCONNECTED, 1);
		// Subscribing while the device is gone leaves no client subscription; the single "off"
		// below shows the subscription taking effect again after the second CONNECTED.
		accessPoint.subscribeEvent(subscription);
		assertNull(subscription.getClientSubscription());
		lamp.start();
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 2);
		accessPoint.callAction("Switch", input("state", "off"));
		assertEquals(Arrays.asList("off"), received);
	}

	@Test
	public void job13FollowsADeviceThatGoesAwayAndComesBack() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint service = connectedSwitch();
		DeviceAccessPoint device = connectedLamp();

		lamp.stop();
		for (AccessPoint accessPoint : Arrays.asList(service, device)) {
			awaitStatus(accessPoint, AccessPointStatus.SEARCHED, 2);
			// Index 2 and 3 follow SEARCHED and CONNECTED: the stop brings DISCONNECTED and then a
			// new search.
			assertEquals(Arrays.asList(AccessPointStatus.DISCONNECTED, AccessPointStatus.SEARCHED), statuses(accessPoint).subList(2, 4));
			assertFalse(accessPoint.isReady());
		}
		// A disconnected access point gives null for an action.
		assertNull(service.callAction("GetState", new HashMap<String, Object>()));

		lamp.start();
		awaitStatus(service, AccessPointStatus.CONNECTED, 2);
		awaitStatus(device, AccessPointStatus.CONNECTED, 2);
		assertEquals("on", state(service.callAction("Switch", input("state", "on"))));
		assertEquals("off", state(device.callAction(Lamp.SWITCHING_ID, "Switch", input("state", "off"))));
	}

	@Test
	public void job14MakesAccessPointsForUndefinedDevicesAndServices() throws Exception {
		startLamp("kitchen");
		FACADE.setSearchUndefinedDevices(true);
		FACADE.setSearchUndefinedServices(true);
		// With one lamp and both undefined searches on, exactly three access points appear: the
		// device and its two services, each already CONNECTED with id "?".
		await("three undefined access points", () -> events.size() == 3);

		int services = 0;
		for (AccessPointEvent event : events) {
			assertEquals(AccessPointStatus.CONNECTED, event.getStatus());
			assertEquals("?", event.getAccessPoint().getId());
			assertTrue(event.getAccessPoint().isReady());
			services += event.getAccessPoint().getType() == AccessPointType.SERVICE ? 1 : 0;
		}
		assertEquals(2, services);
	}

	@Test
	public void job15ResetEndsSubscriptionsAndForgetsAccessPoints() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		accessPoint.createEventSubscription("SwitchPower", "Survey", true).setCallback(recorder);
		List<AccessPointStatus> before = statuses(accessPoint);

		FACADE.reset();
		lamp.survey("anyone?");
		assertTrue(received.isEmpty());
		lamp.stop();
		lamp.start();
		// Lets the bye, the hello and any messages they trigger run before comparing, so an event
		// for the forgotten access point would have shown up.
		settle();
		assertEquals(before, statuses(accessPoint));
	}

	@Test
	public void job16ReadsARemoteStatusCode() {
		// Code 0 maps to STOPPED, 6 to PAUSED, 7 to ERROR and 8 to UNDEFINED.
		assertEquals(AccessPointRemoteStatus.STOPPED, AccessPointRemoteStatus.getRemoteStatus(0));
		assertEquals(AccessPointRemoteStatus.PAUSED, AccessPointRemoteStatus.getRemoteStatus(6));
		assertEquals(AccessPointRemoteStatus.ERROR, AccessPointRemoteStatus.getRemoteStatus(7));
		assertEquals(AccessPointRemoteStatus.UNDEFINED, AccessPointRemoteStatus.getRemoteStatus(8));
	}

	@Test
	public void refusesNullAndEmptyNames() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> FACTORY.newServiceAccessPoint("", NS));
		assertThrows(NullPointerException.class, () -> FACADE.addAccessPoint(null));
		assertThrows(IllegalArgumentException.class, () -> new DataAttribute("a", "", "v"));
		startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		// The exact exception type is not pinned for an empty event name.
		assertThrows(RuntimeException.class, () -> accessPoint.createEventSubscription("SwitchPower", "", true));
	}

	@Test
	public void anAccessPointThatIsNotReadyGivesNothing() throws Exception {
		ServiceAccessPoint service = FACTORY.newServiceAccessPoint("SwitchPower", NS);
		DeviceAccessPoint device = FACTORY.newDeviceAccessPoint("Lamp", NS);

		// No lamp runs, so both access points stay unready and every call returns null instead of
		// throwing.
		assertNull(service.callAction("GetState", new HashMap<String, Object>()));
		assertNull(service.getAllOperations());
		assertNull(service.createEventSubscription("SwitchPower", "StateChanged", true));
		assertNull(service.createAllEventSubscription(true, recorder));
		assertNull(device.callAction(Lamp.SWITCHING_ID, "GetState", new HashMap<String, Object>()));
		assertNull(device.getAllServices());
		assertNull(device.createEventSubscription(Lamp.SWITCHING_ID, "StateChanged", true));
		assertNull(device.createAllEventSubscription(Lamp.SWITCHING_ID, true, recorder));
	}

	@Test
	public void notificationsAreRoutedByTheirActionURI() throws Exception {
		Lamp lamp = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		accessPoint.createEventSubscription("SwitchPower", "StateChanged", true).setCallback(recorder);
		List<ParameterValue> surveys = new CopyOnWriteArrayList<ParameterValue>();
		accessPoint.createEventSubscription("SwitchPower", "Survey", true).setCallback((subscription, value) -> {
			surveys.add(value);
			return null;
		});

		accessPoint.callAction("Switch", input("state", "on"));
		// The Switch reaches only the StateChanged callback, and the survey reaches only its own
		// callback, whose null return leaves the survey with no answers.
		assertEquals(Arrays.asList("on"), received);
		assertTrue(surveys.isEmpty());
		assertTrue(lamp.survey("bright enough?").isEmpty());
		assertEquals(1, surveys.size());
		assertEquals(1, received.size());
	}

	@Test
	public void aServiceAccessPointFollowsTheDeviceThatReplacesAGoneOne() throws Exception {
		Lamp first = startLamp("kitchen");
		ServiceAccessPoint accessPoint = connectedSwitch();
		first.stop();
		awaitStatus(accessPoint, AccessPointStatus.DISCONNECTED, 1);

		Lamp second = startLamp("hall");
		// After the first lamp is gone, the access point connects to the second lamp's service, so
		// Switch turns the second lamp on and leaves the first off.
		awaitStatus(accessPoint, AccessPointStatus.CONNECTED, 2);
		assertEquals("on", state(accessPoint.callAction("Switch", input("state", "on"))));
		assertEquals("on", second.getState());
		assertEquals("off", first.getState());
	}
}
