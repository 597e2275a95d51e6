/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service.parameter;

import org.ws4d.java.types.QName;

/**
 * Reads and writes a ParameterValue by paths of child names such as "a/b"; a null path is the
 * element itself.
 */
public final class ParameterValueManagement {

	private ParameterValueManagement() {
	}

	public static void setString(ParameterValue value, String path, String text) {
		find(value, path, true).value = text;
	}

	/** The text at the path, or null when nothing is there. */
	public static String getString(ParameterValue value, String path) {
		ParameterValue found = find(value, path, false);
		return found == null ? null : found.value;
	}

	public static void setAttributeValue(ParameterValue value, String path, QName name, String text) {
		find(value, path, true).setAttributeValue(name, text);
	}

	/** The attribute at the path, or null when nothing is there. */
	public static String getAttributeValue(ParameterValue value, String path, QName name) {
		ParameterValue found = find(value, path, false);
		return found == null ? null : found.getAttributeValue(name);
	}

	private static ParameterValue find(ParameterValue value, String path, boolean create) {
		if (path == null) {
			return value;
		}
		for (String name : path.split("/")) {
			ParameterValue child = value.children.get(name);
			if (child == null) {
				if (!create) {
					return null;
				}
				child = new ParameterValue();
				value.children.put(name, child);
			}
			value = child;
		}
		return value;
	}
}
