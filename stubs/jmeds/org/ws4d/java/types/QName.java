/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.types;

/** A name qualified by a namespace; two are equal when both parts are. */
public class QName {

	private final String localPart;

	private final String namespace;

	public QName(String localPart) {
		this(localPart, null);
	}

	public QName(String localPart, String namespace) {
		this.localPart = localPart;
		this.namespace = namespace;
	}

	public String getLocalPart() {
		return localPart;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof QName && java.util.Objects.equals(localPart, ((QName) other).localPart)
				&& java.util.Objects.equals(namespace, ((QName) other).namespace);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(localPart, namespace);
	}
}
