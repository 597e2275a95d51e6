/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.security;

/** The key of a secured reference; the stand-in network is unsecured, so none are carried. */
public final class SecurityKey {

	public static final SecurityKey EMPTY_KEY = new SecurityKey();

	private SecurityKey() {
	}
}
