/*
 * Reads, writes, renders and compares name/value SimpleProperty entries kept in plain lists. Every
 * lookup goes through findProperty, a linear scan by name, and the value, boolean, setter and
 * comparison helpers build on it. serializeProperties renders one "name:value" line per entry,
 * splitting long values with cutAt, while isPassed checks one list's properties against another's
 * in AND or OR mode.
 */
package com.ibm.rational.test.lt.models.wscore.utils;

import java.util.List;

/**
 * 
 * Utility functions for simple properties
 * 
 */
public class UtilsSimplePropertyList {
	private static final String VALUE_TRUE = "true";
	private static final String VALUE_FALSE = "false";	
	
	public final static String CutValue = "...\n";	
	/**
	 * With doCut set, values longer than this are split into chunks of this length, each followed
	 * by CutValue.
	 */
	private final static int CUT_AT = 60; // property values cut above.
	
	public static SimpleProperty findProperty(List<SimpleProperty> list, String prop) {
		SimpleProperty p;
		for (int i = 0; i < list.size(); i++) {
			p = list.get(i  );
			// The first entry with an equal name wins, so later entries with the same name are
			// never returned.
			if (p.getName().equals(prop)) {
				return p;
			}
		}
		return null;
	}
	
	public static String findPropertyValue(List<SimpleProperty> list, String prop){
	    SimpleProperty p = UtilsSimplePropertyList.findProperty(list, prop);
	    if(p != null){
	        return p.getValue();
	    }
	    return null;
	}
	
	public static boolean findPropertyBooleanValue(List<SimpleProperty> list, String prop) throws Exception{
	    final SimpleProperty p = UtilsSimplePropertyList.findProperty(list, prop);
	    if(p != null){
	        // Only the exact strings "true" and "false" are accepted; any other value, or a
	        // missing property, reaches the exception below.
	        if(p.getValue().equals(VALUE_TRUE))
                return true;
            else if(p.getValue().equals(VALUE_FALSE)){
                return false;
            }
	    }
	    
	    throw new Exception();
	}	

	public static void setProperty(List<SimpleProperty> list, String prop, String val) {
		final SimpleProperty p = UtilsSimplePropertyList.findProperty(list, prop);
		// Updating in place keeps a single entry per name; a new entry is appended only when the
		// name is absent.
		if ( p != null ) {
		    p.setValue(val);
		} else {
		    final SimpleProperty newP = UtilsFactory.eINSTANCE.createSimpleProperty();
			newP.setName(prop);
            newP.setValue(val);
			list.add(newP);
		}
	}
	
	public static void setProperty(List<SimpleProperty> list, String prop, boolean val) {
	    setProperty(list, prop, val ? VALUE_TRUE : VALUE_FALSE);
	}	


	public static String serializeProperties(List<SimpleProperty> list) {
		return serializeProperties(list, true);
	}

	/**
	 * Serialize a set of properties 
	 */
	public static String serializeProperties(List<SimpleProperty> list, boolean doCut) {
		String result = ""; 
		if (list == null)
			return result;
		for (SimpleProperty property : list) {
			final String propertyValue = property.getValue();
			// Example: a 130-character value becomes "name:", a newline, then 60 characters +
			// CutValue, 60 + CutValue, and the last 10 characters.
			result += property.getName() + ":"
					+ ((doCut && propertyValue.length() > CUT_AT) ? ("\n" + cutAt(propertyValue, CUT_AT)) : propertyValue) + "\n";
		}
		return result;
	}

	/**
	 * Cut a string at regular interval and add CutValue.
	 */
	private static String cutAt(String str, int cut) {
		String result = str;
		if (str.length() > cut) {
			result = str.substring(0, cut);
			result += CutValue;
			String remaining = str.substring(cut);
			// Recursion continues only while more than one full chunk remains, so the last chunk
			// never gets CutValue.
			if (remaining.length() > cut)
				remaining = cutAt(remaining, cut);
			result += remaining;
		}
		return result;
	}
	
	/**
	 * Check if vpList included in comparisonList 
	 * 	: For each vpList property, look if it is in the comparisonList 
	 * @return true if the property was found in the comparison list and has the same value
	 */
	public static boolean isPassed(List<SimpleProperty> vpList, List<SimpleProperty> comparisonList, boolean isAnd) {
		// An empty vpList passes in both modes.
		if(vpList.isEmpty())
			return true;
			
		boolean hasFoundOneOk = false;
		
		// In AND mode a missing or different property fails at once; in OR mode such properties
		// are skipped and the result is whether any one matched.
		for(SimpleProperty propi : vpList) {
			if(isMissing(propi, comparisonList)) {
				if(isAnd) 
					return false;
			} else if(match(propi, comparisonList)) {
				hasFoundOneOk = true;
			} else if(isAnd) {
				return false;
			}
		}
		return hasFoundOneOk;
	}

	private static boolean match(SimpleProperty propi, List<SimpleProperty> comparisonList) {
		SimpleProperty extracted = findProperty(comparisonList, propi.getName());
		if(extracted!=null) {
			final String valueOne = extracted.getValue();	
			// A null value in comparisonList never matches, even when the expected value is also
			// null.
			return valueOne != null ? valueOne.equals(propi.getValue()) : false;
		} else {
			return false;
		}
	}

	private static boolean isMissing(SimpleProperty propi, List<SimpleProperty> comparisonList) {
		if(findProperty(comparisonList, propi.getName())==null)
			return true;
		return false;
	}
}
