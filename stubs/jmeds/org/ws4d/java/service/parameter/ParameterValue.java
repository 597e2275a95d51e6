/* Stand-in for JMEDS, written from this library's calls: not JMEDS's own code. */
package org.ws4d.java.service.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ws4d.java.types.QName;

/**
 * A message element: a string value, attributes and named children. ParameterValueManagement
 * reaches the children by path.
 */
public class ParameterValue {

	String value;

	final Map<String, ParameterValue> children = new LinkedHashMap<String, ParameterValue>();

	private final Map<QName, String> attributes = new LinkedHashMap<QName, String>();

	public void setAttributeValue(QName name, String value) {
		attributes.put(name, value);
	}

	public String getAttributeValue(QName name) {
		return attributes.get(name);
	}
}
