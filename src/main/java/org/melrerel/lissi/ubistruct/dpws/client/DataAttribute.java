package org.melrerel.lissi.ubistruct.dpws.client;

/**
 * An attribute set on the answer element at its path. The name must be non-null and non-empty, and
 * the QName is built from the name alone.
 */
public class DataAttribute extends DataElement {

	private String name;

	/**
	 * @param path
	 * @param name
	 * @param value
	 */
	public DataAttribute(String path, String name, String value) {
		super(path, value);
		setName(name);
	}

	/**
	 * @return the name
	 */
	String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 * @throws IllegalArgumentException
	 * @throws NullPointerException
	 */
	void setName(String name) throws NullPointerException, IllegalArgumentException {
		if (name == null) {
			throw new NullPointerException("The name of attribut can not be null.");
		}
		if (name.isEmpty()) {
			throw new IllegalArgumentException("The name of attribut can not be empty.");
		}
		this.name = name;
	}
}
