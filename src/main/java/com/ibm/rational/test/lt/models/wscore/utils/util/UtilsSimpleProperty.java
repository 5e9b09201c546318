/*
 * Finds a property by name in a list; the lookup, including absent names, is
 * UtilsSimplePropertyList.findProperty's.
 */
package com.ibm.rational.test.lt.models.wscore.utils.util;

import com.ibm.rational.test.lt.models.wscore.utils.SimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsSimplePropertyList;

import java.util.List;

public class UtilsSimpleProperty {

	public static SimpleProperty getSimplePropertyObject(List<SimpleProperty> properties, String name) {
		return UtilsSimplePropertyList.findProperty(properties, name);
	}
}
