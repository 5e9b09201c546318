package com.ibm.rational.test.lt.models.wscore.utils.util;

import com.ibm.rational.test.lt.models.wscore.utils.ExtendedSimpleProperty;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ExtendedPropertyUtil {

	/**
	 * The typed value of the property; its text when the type names no Ecore data type.
	 */
	public static Object convert(ExtendedSimpleProperty property) {
		EClassifier type = EcorePackage.eINSTANCE.getEClassifier(property.getType());
		return type instanceof EDataType ? EcoreUtil.createFromString((EDataType) type, property.getValue()) : property.getValue();
	}
}
