/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

/** A URI, kept as written; two are equal when their texts are. */
public class URI {

	private final String uri;

	public URI(String uri) {
		this.uri = uri;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof URI && uri.equals(((URI) other).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri;
	}
}
