/*
 * Builds the wscore EPackage in code when the class loads: each EClass gets string attributes,
 * optional containment references and a supplier of its Java class. This class is the package's
 * factory, so EcoreUtil.create and createSimpleProperty both go through create. create
 * instantiates the registered class and binds it to its EClass. Touching any static member runs
 * the whole setup first.
 */
package com.ibm.rational.test.lt.models.wscore.utils;

import com.ibm.rational.test.lt.models.wscore.datamodel.message.Request;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.Wsdl;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.WsdlPart;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.WsdlPort;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The model's package, built here over dynamic EObjects, and its factory, which creates each
 * EClass as its own Java class.
 */
public class UtilsFactory extends EFactoryImpl {

	public static final EPackage ePACKAGE = EcoreFactory.eINSTANCE.createEPackage();
	public static final UtilsFactory eINSTANCE = new UtilsFactory();
	/**
	 * Static fields initialize in textual order: ePACKAGE and CLASSES must stay above
	 * SIMPLE_PROPERTY, whose initializer already calls eClass and uses both.
	 */
	private static final Map<EClass, Supplier<ModelObject>> CLASSES = new HashMap<EClass, Supplier<ModelObject>>();
	private static final EClass SIMPLE_PROPERTY = eClass("SimpleProperty", SimpleProperty::new, null, "name", "value");

	static {
		ePACKAGE.setName("wscore");
		ePACKAGE.setNsPrefix("wscore");
		ePACKAGE.setNsURI("http:///com/ibm/rational/test/lt/models/wscore.ecore");
		// Lets EcoreUtil.create and any other lookup of the package's factory reach this class's
		// create.
		ePACKAGE.setEFactoryInstance(eINSTANCE);
		// Inherits name and value from SimpleProperty and adds type, so an MQNItem's properties
		// list can hold either kind.
		eClass("ExtendedSimpleProperty", ExtendedSimpleProperty::new, SIMPLE_PROPERTY, "type");
		contain(eClass("MQNItem", MQNItem::new, null, "nameItem"), "properties", SIMPLE_PROPERTY, true);
		EClass wsdl = eClass("Wsdl", Wsdl::new, null, "id");
		contain(wsdl, "ports", eClass("WsdlPort", WsdlPort::new, null, "id"), true);
		contain(wsdl, "parts", eClass("WsdlPart", WsdlPart::new, null, "id"), true);
		contain(eClass("Request", Request::new, null, "id"), "wsdl", wsdl, false);
	}

	private static EClass eClass(String name, Supplier<ModelObject> implementation, EClass superType, String... attributes) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		if (superType != null) {
			eClass.getESuperTypes().add(superType);
		}
		for (String attribute : attributes) {
			EAttribute eAttribute = EcoreFactory.eINSTANCE.createEAttribute();
			eAttribute.setName(attribute);
			eAttribute.setEType(EcorePackage.Literals.ESTRING);
			eClass.getEStructuralFeatures().add(eAttribute);
		}
		ePACKAGE.getEClassifiers().add(eClass);
		CLASSES.put(eClass, implementation);
		return eClass;
	}

	private static void contain(EClass container, String name, EClass type, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		// In Ecore, -1 means unbounded and gives a list-valued feature; 1 gives a single value.
		reference.setUpperBound(many ? -1 : 1);
		container.getEStructuralFeatures().add(reference);
	}

	@Override
	public EObject create(EClass eClass) {
		// An EClass not registered through eClass has no supplier, so calling get on null throws
		// NullPointerException.
		ModelObject object = CLASSES.get(eClass).get();
		// Binding the EClass lets ModelObject's get and set resolve features by name.
		object.eSetClass(eClass);
		return object;
	}

	public SimpleProperty createSimpleProperty() {
		return (SimpleProperty) create(SIMPLE_PROPERTY);
	}
}
