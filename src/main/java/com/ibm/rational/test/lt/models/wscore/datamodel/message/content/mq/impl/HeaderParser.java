package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl;

import com.ibm.mq.headers.MQHeader;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.IMQNObjParser;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.utils.ExtendedSimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.SimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.util.ExtendedPropertyUtil;

/**
 * Each property of the item sets the header field of the same name; a typed property gives its
 * typed value.
 */
public abstract class HeaderParser implements IMQNObjParser {

	public MQHeader transform(MQNItem item) throws Exception {
		MQHeader header = createHeader();
		for (SimpleProperty property : item.getProperties()) {
			header.setValue(property.getName(), property instanceof ExtendedSimpleProperty
					? ExtendedPropertyUtil.convert((ExtendedSimpleProperty) property) : property.getValue());
		}
		return header;
	}

	protected abstract MQHeader createHeader();
}
