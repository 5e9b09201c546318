/*
 * Checks the bytes written into an MQ message for a list of header items followed by the body: an
 * RFH2 header with a folder, an IMS header plus IMS-VS byte data, and unknown or empty item names.
 * Items are EMF objects built by class name. Each test reads the whole message data back and
 * compares fields at fixed offsets.
 */
package com.ibm.rational.test.lt.models.wscore.transport.mqn.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQMessage;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.utils.SimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsFactory;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsSimplePropertyList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class MQNHeaderContentCreatorTest {

	/**
	 * Creates an object of any EClass in the utils package by name and sets string features from
	 * name and value pairs; public so EmfUtilsTest can reuse it.
	 */
	public static EObject create(String eClass, String... featuresAndValues) {
		EObject object = EcoreUtil.create((EClass) UtilsFactory.ePACKAGE.getEClassifier(eClass));
		for (int i = 0; i < featuresAndValues.length; i += 2) {
			object.eSet(object.eClass().getEStructuralFeature(featuresAndValues[i]), featuresAndValues[i + 1]);
		}
		return object;
	}

	static MQNItem item(String name, String... propertiesAndValues) {
		MQNItem item = (MQNItem) create("MQNItem", "nameItem", name);
		for (int i = 0; i < propertiesAndValues.length; i += 2) {
			UtilsSimplePropertyList.setProperty(item.getProperties(), propertiesAndValues[i], propertiesAndValues[i + 1]);
		}
		return item;
	}

	/**
	 * Passes null as the last argument, then copies out all data written so far; readFully always
	 * starts at the beginning of the data.
	 */
	static byte[] write(MQMessage message, String content, MQNItem... items) throws Exception {
		MQNHeaderContentCreator.updateMQMessageWithHeadersAndContent(message, items, content, null);
		byte[] all = new byte[message.getDataLength()];
		message.readFully(all);
		return all;
	}

	@Test
	public void rfh2HeaderNamesTheBodyFormatThenTheBody() throws Exception {
		MQMessage message = new MQMessage();
		byte[] all = write(message, "body", item("MQMessageRFH2Header", "NameValueData", "<usr><a>1</a></usr>"),
				item(FormatUtil.CONTENT_LINK));
		ByteBuffer b = ByteBuffer.wrap(all);
		assertEquals(FormatUtil.MQFMT_RF_HEADER_2, message.format);
		assertEquals("RFH ", new String(all, 0, 4));
		assertEquals(2, b.getInt(4));
		// StrucLength is 60: 36 fixed bytes (seven common fields plus NameValueCCSID), 4 for the
		// folder length, and 20 for the 19-character folder padded to a multiple of four.
		assertEquals(60, b.getInt(8));
		// Encoding 273 does not select reversed order, so integers are big-endian; offset 16 holds
		// CodedCharSetId 1208, UTF-8.
		assertEquals(1208, b.getInt(16));
		assertEquals(FormatUtil.MQFMT_STRING, new String(all, 20, 8));
		assertEquals(20, b.getInt(36));
		// From offset 40, the folder and its padding blank run straight into the body, 20 + 4 = 24
		// bytes.
		assertEquals("<usr><a>1</a></usr> body", new String(all, 40, 24));
	}

	@Test
	public void imsHeaderThenTheImsVsBytesInTheMessageEncoding() throws Exception {
		MQMessage message = new MQMessage();
		// Encoding 546 ends in hex digit 2, so integers are written little-endian; CCSID 500 is
		// EBCDIC, read back with Cp500.
		message.encoding = 546;
		message.characterSet = 500;
		MQNItem bytes = item("MQMessageIMSVSHeader");
		bytes.getProperties().add((SimpleProperty) create("ExtendedSimpleProperty", "name", "byte_data", "value", "0A0B", "type", "EByteArray"));
		byte[] all = write(message, null, item("MQMessageIMSHeader", "MFSMapName", "MAP1"), bytes);
		Charset ebcdic = Charset.forName("Cp500");
		assertEquals(FormatUtil.MQFMT_IMS, message.format);
		assertEquals("IIH ", new String(all, 0, 4, ebcdic));
		// The IMS header is 84 bytes: 32 common bytes, four 8-character names, a 16-byte instance
		// ID and four single-byte fields.
		assertEquals(84, ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
		assertEquals(FormatUtil.MQFMT_IMS_VAR_STRING, new String(all, 20, 8, ebcdic));
		// MFSMapName follows LTermOverride, starting at 40 and padded with blanks to 8.
		assertEquals("MAP1    ", new String(all, 40, 8, ebcdic));
		// Offsets 81 and 82 hold CommitMode "0" and SecurityScope "C", set by the header's
		// constructor.
		assertEquals("0C", new String(all, 81, 2, ebcdic));
		// The byte_data value, hex 0A0B, is written as two raw bytes right after the 84-byte
		// header.
		assertArrayEquals(new byte[] { 10, 11 }, Arrays.copyOfRange(all, 84, all.length));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void unknownNameWritesNothingAndEmptyNameThrows() throws Exception {
		MQMessage message = new MQMessage();
		// An unrecognised header name writes nothing and does not throw; only the empty name that
		// follows must throw.
		assertEquals(0, write(message, null, item("MQMessageOtherHeader", "Flags", "1")).length);
		write(message, null, item(""));
	}
}
