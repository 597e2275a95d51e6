/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.security;

/** The credentials of a call; the stand-in network is unsecured, so none are carried. */
public final class CredentialInfo {

	public static final CredentialInfo EMPTY_CREDENTIAL_INFO = new CredentialInfo();

	private CredentialInfo() {
	}
}
