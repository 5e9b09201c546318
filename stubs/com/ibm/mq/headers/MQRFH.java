package com.ibm.mq.headers;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Stand-in for the MQ client's rules and formatting header, version 1 (MQRFH): the fixed fields,
 * then the NameValueString.
 */
public class MQRFH extends MQHeader {

	public MQRFH() {
		super("RFH ", 1, new String[0], new int[0]);
	}

	@Override
	protected void writeData(DataOutputStream out, boolean reversed, Charset charset) throws IOException {
		if (values.get("NameValueString") != null) {
			out.write(values.get("NameValueString").toString().getBytes(charset));
		}
	}
}
