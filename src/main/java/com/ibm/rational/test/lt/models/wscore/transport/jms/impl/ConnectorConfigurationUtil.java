/*
 * Static helpers that read connector settings from untyped maps: destination lists, correlation
 * flags, and the producer's priority and delivery mode, falling back to the JMS defaults.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import java.util.HashMap;

import javax.jms.Message;

/**
 * Reads the connector configuration and the per-message correlation setting.
 */
public class ConnectorConfigurationUtil {

	public static final String PRIORITY = "priority";
	public static final String DELIVERY_MODE = "deliveryMode";
	public static final String CORRELATE_ON_MESSAGE_ID = "correlateOnMessageId";
	public static final String CORRELATE_ON_CORRELATION_ID = "correlateOnCorrelationId";

	/**
	 * Several destination names in one string, separated by commas or semicolons.
	 */
	public static String[] splitDestination(String destinations) {
		// Trims the ends, then splits on commas or semicolons together with the spaces around
		// them: " A , B;C " gives [A, B, C], and a blank string gives one empty name.
		return destinations.trim().split("\\s*[,;]\\s*");
	}

	public static boolean correlateOnMessageId(HashMap connector) {
		// A null map or a missing key gives false, because String.valueOf turns null into "null";
		// parseBoolean accepts "true" in any case.
		return connector != null && Boolean.parseBoolean(String.valueOf(connector.get(CORRELATE_ON_MESSAGE_ID)));
	}

	public static boolean correlateOnCorrelationId(HashMap properties) {
		return properties != null && Boolean.parseBoolean(String.valueOf(properties.get(CORRELATE_ON_CORRELATION_ID)));
	}

	public static int extractPriority(HashMap connector) {
		return extractInt(connector, PRIORITY, Message.DEFAULT_PRIORITY);
	}

	public static int extractDeliveryMode(HashMap connector) {
		return extractInt(connector, DELIVERY_MODE, Message.DEFAULT_DELIVERY_MODE);
	}

	private static int extractInt(HashMap connector, String key, int defaultValue) {
		Object value = connector.get(key);
		// The map must not be null; " 7 " gives 7, and non-numeric text throws
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
	}
}
