/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

/** The event source refused a subscription request. */
public class EventingException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventingException(String message) {
		super(message);
	}
}
