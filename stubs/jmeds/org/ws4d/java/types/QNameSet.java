/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set of qualified names, such as the types a search asks for. */
public class QNameSet {

	private final Set<QName> names = new LinkedHashSet<QName>();

	public QNameSet() {
	}

	public QNameSet(QName name) {
		add(name);
	}

	public void add(QName name) {
		names.add(name);
	}

	/** Whether the given types hold every name of this set. */
	public boolean isMetBy(Collection<QName> types) {
		return types.containsAll(names);
	}
}
