package com.ibm.rational.test.lt.models.wscore.utils;

/**
 * A property whose value is the text of a typed value; its type names an Ecore data type, such as
 * "EByteArray" (hexadecimal text) or "EInt".
 */
public class ExtendedSimpleProperty extends SimpleProperty {

	public String getType() {
		return (String) get("type");
	}
}
