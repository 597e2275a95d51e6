/* Stand-in DPWS device, built on the JMEDS stand-in for the library to find: not a real device. */
package standin;

import java.util.List;

import org.ws4d.java.service.DefaultEventSource;
import org.ws4d.java.service.Device;
import org.ws4d.java.service.Operation;
import org.ws4d.java.service.Service;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.service.parameter.ParameterValueManagement;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.URI;

/**
 * A lamp. Its switching service (port type SwitchPower) has the operations Switch, which takes
 * "state" ("on" or "off") and returns the new "state", and GetState; Switch fires the
 * notification StateChanged with the new "state", and survey fires the solicit-response event
 * Survey. Its identification service (port type Identification) has Rename, which takes the new
 * name as its root value and returns it. Several lamps can run at once.
 */
public class Lamp extends Device {

	public static final String NAMESPACE = "http://example.org/lamp";

	public static final QName TYPE = new QName("Lamp", NAMESPACE);

	public static final QName SWITCH_POWER = new QName("SwitchPower", NAMESPACE);

	public static final QName IDENTIFICATION = new QName("Identification", NAMESPACE);

	public static final String SWITCHING_ID = "urn:lamp:switching";

	public static final String IDENTIFICATION_ID = "urn:lamp:identification";

	private final DefaultEventSource stateChanged = new DefaultEventSource("StateChanged", SWITCH_POWER, false);

	private final DefaultEventSource survey = new DefaultEventSource("Survey", SWITCH_POWER, true);

	private volatile String state = "off";

	private volatile String name;

	public Lamp(String name) {
		super(TYPE);
		this.name = name;
		Service switching = new Service(new URI(SWITCHING_ID));
		switching.addOperation(new Operation("Switch", SWITCH_POWER, input -> {
			String newState = ParameterValueManagement.getString(input, "state");
			if (!"on".equals(newState) && !"off".equals(newState)) {
				throw new IllegalArgumentException("state must be on or off, not " + newState);
			}
			state = newState;
			stateChanged.fire(value("state", state));
			return value("state", state);
		}));
		switching.addOperation(new Operation("GetState", SWITCH_POWER, input -> value("state", state)));
		switching.addEventSource(stateChanged);
		switching.addEventSource(survey);
		addService(switching);
		Service identification = new Service(new URI(IDENTIFICATION_ID));
		identification.addOperation(new Operation("Rename", IDENTIFICATION, input -> {
			this.name = ParameterValueManagement.getString(input, null);
			return value(null, this.name);
		}));
		addService(identification);
	}

	public String getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	/**
	 * Asks the subscribers of Survey the question, at "question".
	 * 
	 * @return their answers.
	 */
	public List<ParameterValue> survey(String question) {
		return survey.fire(value("question", question));
	}

	private static ParameterValue value(String path, String text) {
		ParameterValue value = new ParameterValue();
		ParameterValueManagement.setString(value, path, text);
		return value;
	}
}
