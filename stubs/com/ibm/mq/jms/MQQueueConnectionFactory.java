package com.ibm.mq.jms;

import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stand-in for the MQ client's queue connection factory: every connection goes to ActiveMQ (a
 * "vm://" broker URL starts the in-process broker). It only keeps the MQ settings it is given.
 */
public class MQQueueConnectionFactory extends ActiveMQConnectionFactory {

	private final Map<String, Boolean> booleanProperties = new HashMap<String, Boolean>();
	private Object sslSocketFactory;

	public void setBooleanProperty(String name, boolean value) {
		booleanProperties.put(name, value);
	}

	public void setSSLSocketFactory(Object sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}
}
