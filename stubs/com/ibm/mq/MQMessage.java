package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the MQ client's message: the message descriptor fields that are read, and the
 * message data written in order.
 */
public class MQMessage {

	public String format = "        ";
	public int encoding = 273;
	public int characterSet = 1208;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	/**
	 * Writes the string in the message's character set (CCSID).
	 */
	public void writeString(String s) throws IOException {
		write(s.getBytes(characterSet == 1208 ? StandardCharsets.UTF_8 : Charset.forName(String.format("Cp%03d", characterSet))));
	}

	public void write(byte[] b) throws IOException {
		data.write(b);
	}

	public int getDataLength() {
		return data.size();
	}

	/**
	 * Copies the message data from its start into b.
	 */
	public void readFully(byte[] b) {
		System.arraycopy(data.toByteArray(), 0, b, 0, b.length);
	}
}
