/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.structures;

/** A data structure keeping its objects in the order they are added. */
public class ArrayList implements DataStructure {

	private final java.util.List<Object> objects = new java.util.ArrayList<Object>();

	@Override
	public boolean add(Object object) {
		return objects.add(object);
	}

	@Override
	public boolean isEmpty() {
		return objects.isEmpty();
	}
}
