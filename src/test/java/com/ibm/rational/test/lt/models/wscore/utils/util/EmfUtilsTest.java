/*
 * Exercises the property-list helpers and the EMF utilities on small trees built by class name: a
 * Request whose Wsdl holds one port and one part. Property tests cover finding and overwriting
 * entries, boolean reads, serializing with and without line cutting, and checks in AND and OR
 * mode. EMF tests cover XMI round trips, saving and loading as XML and XSD, walking trees for
 * referencable elements, and lookup by id.
 */
package com.ibm.rational.test.lt.models.wscore.utils.util;

import static com.ibm.rational.test.lt.models.wscore.transport.mqn.impl.MQNHeaderContentCreatorTest.create;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rational.test.lt.models.wscore.datamodel.adaptation.IElementReferencable;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.Request;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.Wsdl;
import com.ibm.rational.test.lt.models.wscore.utils.SimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsSimplePropertyList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDSchema;
import org.junit.Test;

public class EmfUtilsTest {

	/**
	 * setProperty replaces the value of a name already present, so a repeated name keeps only its
	 * last value.
	 */
	static List<SimpleProperty> properties(String... namesAndValues) {
		List<SimpleProperty> list = new ArrayList<SimpleProperty>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			UtilsSimplePropertyList.setProperty(list, namesAndValues[i], namesAndValues[i + 1]);
		}
		return list;
	}

	/**
	 * Request r1 refers to Wsdl w1, which holds port p1 and part t1; walking the tree gives r1,
	 * w1, p1, t1.
	 */
	static Request request() {
		EObject wsdl = create("Wsdl", "id", "w1");
		wsdl.eSet(wsdl.eClass().getEStructuralFeature("ports"), Arrays.asList(create("WsdlPort", "id", "p1")));
		wsdl.eSet(wsdl.eClass().getEStructuralFeature("parts"), Arrays.asList(create("WsdlPart", "id", "t1")));
		EObject request = create("Request", "id", "r1");
		request.eSet(request.eClass().getEStructuralFeature("wsdl"), wsdl);
		return (Request) request;
	}

	static String[] ids(IElementReferencable[] elements) {
		return Arrays.stream(elements).map(IElementReferencable::getId).toArray(String[]::new);
	}

	@Test
	public void findSetAndReadPropertyValues() throws Exception {
		// Setting a twice leaves one entry with value 2, so with b the list has two entries.
		List<SimpleProperty> list = properties("a", "1", "a", "2");
		UtilsSimplePropertyList.setProperty(list, "b", true);
		assertEquals(2, list.size());
		assertEquals("2", UtilsSimplePropertyList.findPropertyValue(list, "a"));
		assertNull(UtilsSimplePropertyList.findProperty(list, "c"));
		assertTrue(UtilsSimplePropertyList.findPropertyBooleanValue(list, "b"));
		// Both a non-boolean value and a missing name must make the boolean read throw.
		for (String notBoolean : new String[] { "a", "c" }) {
			try {
				UtilsSimplePropertyList.findPropertyBooleanValue(list, notBoolean);
				fail(notBoolean);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void serializeCutsLongValuesAt60() {
		String digits = "0123456789";
		// Values longer than 60 characters are cut into 60-character lines ending in "...", so 130
		// characters give 60, 60 and 10; a value of exactly 60 stays on the name's line.
		String sixty = digits.repeat(6);
		List<SimpleProperty> list = properties("long", sixty + sixty + digits, "even", sixty);
		assertEquals("long:\n" + sixty + "...\n" + sixty + "...\n" + digits + "\neven:" + sixty + "\n",
				UtilsSimplePropertyList.serializeProperties(list));
		// With cutting turned off, each value stays whole on its name's line.
		assertEquals("long:" + sixty + sixty + digits + "\neven:" + sixty + "\n", UtilsSimplePropertyList.serializeProperties(list, false));
	}

	@Test
	public void verificationPassesInAndOrMode() {
		List<SimpleProperty> actual = properties("a", "1", "b", "2");
		// True as the third argument needs every expected pair to match; false needs only one. An
		// empty expected list passes in AND mode.
		assertTrue(UtilsSimplePropertyList.isPassed(properties("a", "1", "b", "2"), actual, true));
		assertFalse(UtilsSimplePropertyList.isPassed(properties("a", "1", "c", "3"), actual, true));
		assertTrue(UtilsSimplePropertyList.isPassed(properties("a", "1", "c", "3"), actual, false));
		assertFalse(UtilsSimplePropertyList.isPassed(properties("a", "9", "c", "3"), actual, false));
		assertTrue(UtilsSimplePropertyList.isPassed(properties(), actual, true));
	}

	@Test
	public void serializeThenDeserializeKeepsTheChildren() throws Exception {
		// The XMI round trip keeps the contained Wsdl, port and part, walked in the same order as
		// the original tree.
		Request copy = (Request) EmfUtils.deserializeEObject(EmfUtils.serializeEObject(request()));
		assertArrayEquals(new String[] { "r1", "w1", "p1", "t1" }, ids(EmfUtils.getIElementReferencable(copy)));
		// Text that is not XMI yields null rather than an exception.
		assertNull(EmfUtils.deserializeEObject("not xmi"));
	}

	@Test
	public void saveAndLoadAsXmlAndXsd() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EmfUtils.saveAsUriKind(request(), out, "xml", "request.xml");
		EObject[] loaded = EmfUtils.loadAsUriKind(new ByteArrayInputStream(out.toByteArray()), "xml", "request.xml", true);
		assertEquals("w1", EmfUtils.getIResourceProxy(loaded)[0].getId());
		String schema = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element name=\"order\" type=\"xsd:string\"/></xsd:schema>";
		// The two-argument load reads an XSD schema from the stream; saving it back keeps the
		// element declaration.
		loaded = EmfUtils.loadAsUriKind(new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8)), EmfUtils.XSD_RESOURCE);
		assertEquals("order", ((XSDSchema) loaded[0]).getElementDeclarations().get(0).getName());
		out.reset();
		EmfUtils.saveAsUriKind(loaded, out, EmfUtils.XSD_RESOURCE, "order.xsd");
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("name=\"order\""));
	}

	@Test
	public void walkTheTreesAndFindById() {
		Request request = request();
		EObject[] roots = { request, create("WsdlPort", "id", "p2") };
		Wsdl wsdl = (Wsdl) EmfUtils.getIResourceProxy(request)[0];
		// A null root gives an empty array, not an exception.
		assertEquals(0, EmfUtils.getIResourceProxy((EObject) null).length);
		// Each root's tree is walked in turn, so p2 follows every element under the request.
		assertArrayEquals(new String[] { "r1", "w1", "p1", "t1", "p2" }, ids(EmfUtils.getIElementReferencables(roots)));
		assertArrayEquals(new String[] { "p2" }, ids(EmfUtils.getIElementReferencable(Arrays.asList(roots[1]))));
		assertArrayEquals(new Object[] { request }, EmfUtils.getRequests(roots));
		assertEquals("p1", EmfUtils.getWsdlPort(request)[0].getId());
		// A port has no ports of its own, so the result is empty.
		assertEquals(0, EmfUtils.getWsdlPort(roots[1]).length);
		assertEquals("t1", EmfUtils.getWsdlPart(wsdl)[0].getId());
		// Lookup by id returns the same instance and searches nested elements too; null when no id
		// matches.
		assertSame(roots[1], EmfUtils.getIElementReferencablesById(roots, "p2"));
		assertSame(wsdl, EmfUtils.getIElementReferencablesById(roots, "w1"));
		assertNull(EmfUtils.getIElementReferencablesById(roots, "zz"));
	}

	@Test
	public void readsAUtf8Stream() throws Exception {
		// The accented characters survive only if the stream is decoded as UTF-8.
		assertEquals("d\u00e9j\u00e0", EmfUtils.toStringFromUTF8Stream(new ByteArrayInputStream("d\u00e9j\u00e0".getBytes(StandardCharsets.UTF_8))));
	}
}
