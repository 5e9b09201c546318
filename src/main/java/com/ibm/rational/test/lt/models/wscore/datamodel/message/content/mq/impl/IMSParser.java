/*
 * Supplies an empty MQIIH header, which HeaderParser fills from the item's properties.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl;

import com.ibm.mq.headers.MQIIH;
import com.ibm.mq.headers.MQHeader;

public class IMSParser extends HeaderParser {

	@Override
	protected MQHeader createHeader() {
		return new MQIIH();
	}
}
