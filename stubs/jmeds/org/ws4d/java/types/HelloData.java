/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

/** What a device says when it starts; the library reads nothing from it, so it carries nothing. */
public class HelloData {
}
