/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.communication;

/** The remote side could not be reached, as when its device has stopped. */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}
}
