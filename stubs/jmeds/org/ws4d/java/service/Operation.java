/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service;

import java.util.function.Function;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.security.CredentialInfo;
import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.types.QName;

/**
 * An operation of a port type, computing its output from its input on its device.
 */
public class Operation {

	private final String name;

	private final QName portType;

	private final Function<ParameterValue, ParameterValue> body;

	Service service;

	/**
	 * @param body computes the output from the input; a RuntimeException it throws is the fault
	 *            that the device answers with.
	 */
	public Operation(String name, QName portType, Function<ParameterValue, ParameterValue> body) {
		this.name = name;
		this.portType = portType;
		this.body = body;
	}

	public String getName() {
		return name;
	}

	public QName getPortType() {
		return portType;
	}

	public ParameterValue createInputValue() {
		return new ParameterValue();
	}

	public ParameterValue invoke(ParameterValue input, CredentialInfo credentialInfo) throws InvocationException, CommunicationException {
		service.checkReachable();
		try {
			return body.apply(input);
		} catch (RuntimeException e) {
			throw new InvocationException(new StringBuilder(name).append(" failed: ").append(e.getMessage()).toString());
		}
	}
}
