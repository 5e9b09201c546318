package com.ibm.rational.test.lt.models.wscore.transport.mqn.impl;

import com.ibm.mq.headers.MQHeader;
import com.ibm.mq.headers.MQIIH;
import com.ibm.mq.headers.MQRFH;
import com.ibm.mq.headers.MQRFH2;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsSimplePropertyList;

import java.util.Map;

/**
 * MQ format names of the header items, and the chaining of a header to what follows it.
 */
public class FormatUtil {

	public static final String CONTENT_LINK = "MQMessageContentLink";
	public static final String MQFMT_NONE = "        ";
	public static final String MQFMT_STRING = "MQSTR   ";
	public static final String MQFMT_IMS = "MQIMS   ";
	public static final String MQFMT_IMS_VAR_STRING = "MQIMSVS ";
	public static final String MQFMT_RF_HEADER = "MQHRF   ";
	public static final String MQFMT_RF_HEADER_2 = "MQHRF2  ";
	private static final Map<String, String> FORMATS = Map.of("MQMessageIMSHeader", MQFMT_IMS,
			"MQMessageIMSVSHeader", MQFMT_IMS_VAR_STRING, "MQMessageRFH1Header", MQFMT_RF_HEADER,
			"MQMessageRFH2Header", MQFMT_RF_HEADER_2);

	/**
	 * The item that marks where the body goes among the headers.
	 */
	public static boolean isContentLink(String nameItem) {
		return CONTENT_LINK.equals(nameItem);
	}

	public static String getHeaderFormat(MQHeader header) {
		if (header instanceof MQIIH) {
			return MQFMT_IMS;
		} else if (header instanceof MQRFH2) {
			return MQFMT_RF_HEADER_2;
		}
		return header instanceof MQRFH ? MQFMT_RF_HEADER : MQFMT_NONE;
	}

	/**
	 * Sets the header's Format to the format of the next item; for the content link, the body's
	 * format is its "Format" property, a string when unset.
	 */
	public static void adjustNextFormat(MQHeader header, MQNItem next) {
		String format = FORMATS.get(next.getNameItem());
		if (isContentLink(next.getNameItem())) {
			format = UtilsSimplePropertyList.findPropertyValue(next.getProperties(), "Format");
			format = format == null ? MQFMT_STRING : format;
		}
		if (format != null) {
			header.setValue("Format", format);
		}
	}
}
