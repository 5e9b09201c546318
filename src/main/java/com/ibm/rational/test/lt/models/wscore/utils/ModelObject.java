package com.ibm.rational.test.lt.models.wscore.utils;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the model's EObjects: a dynamic EObject of its EClass, its features read and written by
 * name.
 */
public class ModelObject extends DynamicEObjectImpl {

	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}
}
