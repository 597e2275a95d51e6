/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service;

/** The device answered a call with a fault. */
public class InvocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvocationException(String message) {
		super(message);
	}
}
