/*
 * Supplies an empty MQRFH header, which HeaderParser fills from the item's properties.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl;

import com.ibm.mq.headers.MQRFH;
import com.ibm.mq.headers.MQHeader;

public class RFH1Parser extends HeaderParser {

	@Override
	protected MQHeader createHeader() {
		return new MQRFH();
	}
}
