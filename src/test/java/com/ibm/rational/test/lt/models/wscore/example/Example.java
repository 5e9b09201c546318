/*
 * Runs an in-process request-reply and then builds an MQ message. A listener on an embedded
 * ActiveMQ broker answers quote requests, and the MQ queue connector sends one request and waits
 * for the reply. Next, an RFH2 header item and the content link are turned into an MQ message,
 * whose bytes are printed in hex and as text.
 */
package com.ibm.rational.test.lt.models.wscore.example;

import com.ibm.mq.MQMessage;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQTransporterImpl;
import com.ibm.rational.test.lt.models.wscore.transport.jms.impl.IJMSConnector;
import com.ibm.rational.test.lt.models.wscore.transport.jms.impl.JMSConnectorFactory;
import com.ibm.rational.test.lt.models.wscore.transport.mq.impl.MQQeueSender;
import com.ibm.rational.test.lt.models.wscore.transport.mqn.impl.FormatUtil;
import com.ibm.rational.test.lt.models.wscore.transport.mqn.impl.MQNHeaderContentCreator;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsFactory;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsSimplePropertyList;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.axis.components.jms.BeanVendorAdapter;
import org.apache.axis.transport.jms.JMSURLHelper;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Asks a small quote service for a price through the MQ queue connector, then builds an MQ
 * message from an RFH2 header item and the content link.
 */
public class Example {

	/**
	 * An in-process ActiveMQ broker that keeps nothing on disk and registers no JMX beans.
	 */
	static final String BROKER = "vm://localhost?broker.persistent=false&broker.useJmx=false";

	public static void main(String[] args) throws Exception {
		// the service: answers each request on its reply-to queue
		Connection service = new ActiveMQConnectionFactory(BROKER).createConnection();
		Session session = service.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue("QUOTES")).setMessageListener(request -> {
			try {
				TextMessage reply = session.createTextMessage("price of " + ((TextMessage) request).getText() + ": 42.00");
				// The reply carries the request's message id as its correlation id, the value a
				// message-id-correlated consumer selects on.
				reply.setJMSCorrelationID(request.getJMSMessageID());
				session.createProducer(request.getJMSReplyTo()).send(reply);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		service.start();

		HashMap cf = new HashMap();
		cf.put("transport.jms.ConnectionFactoryClass", "com.ibm.mq.jms.MQQueueConnectionFactory");
		cf.put("brokerURL", BROKER);
		// Vendor hooks that add no factory properties and treat no existing factory as matching.
		BeanVendorAdapter adapter = new BeanVendorAdapter() {
			public void addVendorConnectionFactoryProperties(JMSURLHelper url, HashMap cfProps) {
			}

			public boolean isMatchingConnectionFactory(ConnectionFactory factory, JMSURLHelper url, HashMap cfProps) {
				return false;
			}
		};
		// MQ_NONE as the response queue asks for a temporary reply queue; the empty map sets no
		// priority, delivery mode or correlation option.
		IJMSConnector connector = JMSConnectorFactory.INSTANCE.createConnector("queue", cf, new HashMap(), adapter,
				null, null, MQTransporterImpl.MQ_NONE, null);
		MQQeueSender sender = (MQQeueSender) connector.createSender("QUOTES");
		sender.sendAndReceiveText("ACME", new HashMap());
		// getAnswer waits up to 5000 ms and gives null if no reply came.
		System.out.println("reply: " + sender.getStringofMessageMQ(sender.getAnswer(5000)));
		connector.close();
		service.close();

		MQNItem rfh2 = item("MQMessageRFH2Header");
		// Sets the item's NameValueData property, which HeaderParser copies into the header field
		// of that name.
		UtilsSimplePropertyList.setProperty(rfh2.getProperties(), "NameValueData", "<usr><symbol>ACME</symbol></usr>");
		// The content link after the header marks where the "price?" body goes; having no Format
		// property, it maps to MQFMT_STRING in FormatUtil.adjustNextFormat.
		MQMessage message = MQNHeaderContentCreator.updateMQMessageWithHeadersAndContent(new MQMessage(),
				new MQNItem[] { rfh2, item(FormatUtil.CONTENT_LINK) }, "price?", null);
		byte[] all = new byte[message.getDataLength()];
		message.readFully(all);
		System.out.println("message format " + message.format + ", " + all.length + " bytes:");
		System.out.println(HexFormat.ofDelimiter(" ").formatHex(all));
		// ISO-8859-1 maps each byte to one char, and the regex turns anything outside space to
		// tilde, the printable ASCII range, into a dot.
		System.out.println(new String(all, StandardCharsets.ISO_8859_1).replaceAll("[^ -~]", "."));
	}

	static MQNItem item(String name) {
		// Creating through the package's factory yields an MQNItem bound to its EClass; nameItem
		// is set by feature name because MQNItem has no setter.
		MQNItem item = (MQNItem) EcoreUtil.create((EClass) UtilsFactory.ePACKAGE.getEClassifier("MQNItem"));
		item.eSet(item.eClass().getEStructuralFeature("nameItem"), name);
		return item;
	}
}
