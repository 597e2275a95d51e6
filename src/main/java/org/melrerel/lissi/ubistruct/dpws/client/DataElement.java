package org.melrerel.lissi.ubistruct.dpws.client;

/**
 * A value written into the answer at a path. A null or empty path targets the root.
 */
public class DataElement {

	private String value;

	private String path;

	/**
	 * @param path
	 * @param value
	 */
	public DataElement(String path, String value) {
		setValue(value);
		setPath(path);
	}

	/**
	 * @return the value
	 */
	String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	void setValue(String value) {
		// A null value is stored as an empty string.
		if (value == null) {
			value = "";
		}
		this.value = value;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	void setPath(String path) {
		this.path = path;
	}

}
