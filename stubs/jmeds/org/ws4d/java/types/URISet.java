/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

import java.util.LinkedHashSet;
import java.util.Set;

/** A set of URIs, such as the event actions a subscription asks for. */
public class URISet {

	private final Set<URI> uris = new LinkedHashSet<URI>();

	public void add(URI uri) {
		uris.add(uri);
	}
}
