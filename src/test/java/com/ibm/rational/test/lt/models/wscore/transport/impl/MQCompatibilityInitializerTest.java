/*
 * Checks that the JVM-wide java.vendor property steers both the MQ cipher-mapping property the
 * initializer writes and the JRE vendor checks, then puts the vendor back.
 */
package com.ibm.rational.test.lt.models.wscore.transport.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.test.lt.models.wscore.datamodel.util.JreVendorUtil;

import org.junit.Test;

public class MQCompatibilityInitializerTest {

	/**
	 * The vendor must be set before the initializer runs, so the setting read back afterwards
	 * reflects that vendor.
	 */
	static String cipherMappingsFor(String vendor) {
		System.setProperty("java.vendor", vendor);
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		return System.getProperty("com.ibm.mq.cfg.useIBMCipherMappings");
	}

	@Test
	public void cipherNamesFollowTheJreVendor() {
		// Saved so the finally block restores it and the JVM-wide property is not left altered.
		String vendor = System.getProperty("java.vendor");
		try {
			assertEquals("true", cipherMappingsFor("IBM Corporation"));
			assertTrue(JreVendorUtil.isIBMJre());
			assertEquals("false", cipherMappingsFor("Eclipse OpenJ9"));
			assertTrue(JreVendorUtil.isOpenJ9());
			assertFalse(JreVendorUtil.isIBMJre());
			assertEquals("false", cipherMappingsFor("Oracle Corporation"));
			assertTrue(JreVendorUtil.isOracleJre());
			assertEquals("true", System.getProperty("com.ibm.mq.jms.SupportMQExtensions"));
			// With no vendor at all, the name must be null and no vendor check may match.
			System.clearProperty("java.vendor");
			assertNull(JreVendorUtil.getJreName());
			assertFalse(JreVendorUtil.isOracleJre() || JreVendorUtil.isOpenJ9() || JreVendorUtil.isIBMJre());
		} finally {
			System.setProperty("java.vendor", vendor);
		}
	}
}
