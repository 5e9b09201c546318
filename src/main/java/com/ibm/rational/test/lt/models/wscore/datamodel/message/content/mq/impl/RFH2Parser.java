/*
 * Supplies an empty MQRFH2 header, which HeaderParser then fills from the item's properties.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl;

import com.ibm.mq.headers.MQRFH2;
import com.ibm.mq.headers.MQHeader;

public class RFH2Parser extends HeaderParser {

	@Override
	protected MQHeader createHeader() {
		return new MQRFH2();
	}
}
