/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.structures;

/** A collection of objects. */
public interface DataStructure {

	boolean add(Object object);

	boolean isEmpty();
}
