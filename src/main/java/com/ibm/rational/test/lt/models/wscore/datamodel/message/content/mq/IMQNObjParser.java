package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq;

import com.ibm.mq.headers.MQHeader;

/**
 * Makes the MQ header that an item describes.
 */
public interface IMQNObjParser {

	public MQHeader transform(MQNItem item) throws Exception;
}
