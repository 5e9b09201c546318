/*
 * A name and value pair, both strings stored as attributes of its dynamic EClass and accessed by
 * feature name.
 */
package com.ibm.rational.test.lt.models.wscore.utils;

public class SimpleProperty extends ModelObject {

	public String getName() {
		return (String) get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getValue() {
		return (String) get("value");
	}

	public void setValue(String value) {
		set("value", value);
	}
}
