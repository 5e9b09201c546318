package com.ibm.mq.headers;

import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MQ client's header list: its headers written one after the other.
 */
public class MQHeaderList {

	private final String format;
	private final List<MQHeader> headers = new ArrayList<MQHeader>();

	/**
	 * @param format MQ format name of the first header, given to a message that holds no data yet
	 */
	public MQHeaderList(String format) {
		this.format = format;
	}

	public void add(MQHeader header) {
		headers.add(header);
	}

	public void write(MQMessage message, int encoding, int characterSet) throws IOException {
		if (message.getDataLength() == 0) {
			message.format = format;
		}
		for (MQHeader header : headers) {
			header.write(message, encoding, characterSet);
		}
	}
}
