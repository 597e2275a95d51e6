/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.authorization;

/** Decides who may use a listener; the stand-in authorizes everyone. */
public interface AuthorizationManager {
}
