package com.ibm.mq.headers;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MQ client's rules and formatting header, version 2 (MQRFH2): the fixed fields,
 * then each folder as its length and its text in NameValueCCSID, padded with blanks to a
 * multiple of four bytes.
 */
public class MQRFH2 extends MQHeader {

	private final List<String> folders = new ArrayList<String>();

	public MQRFH2() {
		super("RFH ", 2, new String[] { "NameValueCCSID" }, new int[] { 0 });
		setValue("NameValueCCSID", 1208);
	}

	/**
	 * Each "NameValueData" value adds a folder, such as "&lt;usr&gt;&lt;a&gt;1&lt;/a&gt;&lt;/usr&gt;".
	 */
	@Override
	public void setValue(String name, Object value) {
		if ("NameValueData".equals(name)) {
			folders.add(value.toString());
		} else {
			super.setValue(name, value);
		}
	}

	@Override
	protected void writeData(DataOutputStream out, boolean reversed, Charset charset) throws IOException {
		Charset folderCharset = charset(Integer.parseInt(values.get("NameValueCCSID").toString().trim()));
		for (String folder : folders) {
			byte[] data = folder.getBytes(folderCharset);
			while (data.length % 4 != 0) {
				data = (folder += " ").getBytes(folderCharset);
			}
			writeInt(out, reversed, data.length);
			out.write(data);
		}
	}
}
