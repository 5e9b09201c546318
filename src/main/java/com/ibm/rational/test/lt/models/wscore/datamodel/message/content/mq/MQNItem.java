package com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq;

import com.ibm.rational.test.lt.models.wscore.utils.ModelObject;
import com.ibm.rational.test.lt.models.wscore.utils.SimpleProperty;

import java.util.List;

/**
 * One item of an MQ message: a header, the IMS VS bytes or the content link, named by nameItem.
 */
public class MQNItem extends ModelObject {

	public String getNameItem() {
		return (String) get("nameItem");
	}

	public List<SimpleProperty> getProperties() {
		return (List<SimpleProperty>) get("properties");
	}
}
