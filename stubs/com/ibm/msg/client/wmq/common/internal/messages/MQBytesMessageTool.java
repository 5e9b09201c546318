package com.ibm.msg.client.wmq.common.internal.messages;

import java.io.StringReader;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the MQ client's RFH2 folder writer: a folder's elements reach the receiver as
 * string properties, the USR folder's under their own names, the MCD folder's with "mcd_" before
 * them.
 */
public class MQBytesMessageTool {

	/**
	 * @param usr the folder, such as "&lt;usr&gt;&lt;color&gt;blue&lt;/color&gt;&lt;/usr&gt;"
	 * @param validate not used by the stand-in
	 */
	public static void updateUSRFolder(Message message, String usr, boolean validate) throws Exception {
		writeFolder(message, usr, "");
	}

	public static void updateMCDFolder(Message message, String mcd) throws Exception {
		writeFolder(message, mcd, "mcd_");
	}

	private static void writeFolder(Message message, String folder, String prefix) throws Exception {
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(folder))).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				message.setStringProperty(prefix + n.getNodeName(), n.getTextContent());
			}
		}
	}
}
