/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.structures;

import java.util.Collection;

/** Walks a copy of a collection, so the collection may change meanwhile. */
public class Iterator {

	private final java.util.Iterator<?> objects;

	public Iterator(Collection<?> objects) {
		this.objects = new java.util.ArrayList<Object>(objects).iterator();
	}

	public boolean hasNext() {
		return objects.hasNext();
	}

	public Object next() {
		return objects.next();
	}
}
