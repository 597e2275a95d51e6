/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.eventing;

import java.io.IOException;

import org.ws4d.java.security.CredentialInfo;

/** The endpoint at which a client receives its notifications. */
public interface EventSink {

	void open(CredentialInfo credentialInfo) throws IOException;
}
