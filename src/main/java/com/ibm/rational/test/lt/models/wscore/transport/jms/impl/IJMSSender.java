package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import java.util.HashMap;

import javax.jms.Message;

public interface IJMSSender {

	public void sendText(String text, HashMap properties) throws Exception;

	public void sendBytes(byte[] bytes, HashMap properties) throws Exception;

	public void sendAndReceiveText(String text, HashMap properties) throws Exception;

	public void sendAndReceiveBytes(byte[] bytes, HashMap properties) throws Exception;

	/**
	 * Waits up to timeout milliseconds for the reply the listeners took; null when none came.
	 */
	public Message getAnswer(long timeout) throws Exception;
}
