/*
 * Owns one JMS connection: createSender opens senders on it, stop pauses it, and close ends it.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

public interface IJMSConnector {

	public void stop() throws Exception;

	public IJMSSender createSender(String destination) throws Exception;

	public void close() throws Exception;

	public boolean isClosed();
}
