package com.ibm.rational.test.lt.models.wscore.transport.impl;

import com.ibm.rational.test.lt.models.wscore.datamodel.util.JreVendorUtil;

/**
 * Sets the MQ client's system properties before a connection or a send.
 */
public class MQCompatibilityInitializer {

	public static void setJMS_And_Ciphers_Property() {
		// keeps the MQ extensions (JMS_IBM_* properties, message ids) available through JMS
		System.setProperty("com.ibm.mq.jms.SupportMQExtensions", "true");
		// an IBM JRE names its ciphers the IBM way, any other JRE the standard way
		System.setProperty("com.ibm.mq.cfg.useIBMCipherMappings", String.valueOf(JreVendorUtil.isIBMJre()));
	}
}
