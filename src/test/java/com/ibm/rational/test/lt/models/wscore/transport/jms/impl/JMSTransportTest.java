/*
 * Drives the JMS connector factory, connectors and senders against an ActiveMQ broker running
 * inside the test JVM, with the test class acting as the remote service. One class-wide connection
 * holds two sessions. The first lets tests read what senders put on queues. The second carries a
 * listener that answers every request on the Service queue. Each test builds connector settings as
 * either a factory-class map or JNDI settings, picks a vendor adapter, creates a connector through
 * the factory and closes it before the test ends.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQTransporterImpl;
import com.ibm.rational.test.lt.models.wscore.transport.mq.impl.MQQeueSender;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.net.ssl.SSLSocketFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.axis.components.jms.BeanVendorAdapter;
import org.apache.axis.components.jms.JMSVendorAdapter;
import org.apache.axis.components.jms.JNDIVendorAdapter;
import org.apache.axis.transport.jms.JMSURLHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the connectors and senders against the in-process broker; the test plays the service.
 */
public class JMSTransportTest {

	static final String BROKER = "vm://localhost?broker.persistent=false&broker.useJmx=false";
	/**
	 * Open for the whole class; closing it in stopService also ends the responder's listener.
	 */
	static Connection service;
	/**
	 * Test-side session for receiving and subscribing; the responder has its own session because a
	 * JMS session is single-threaded and its listener runs on another thread.
	 */
	static Session session;

	@BeforeClass
	public static void startService() throws Exception {
		service = new ActiveMQConnectionFactory(BROKER).createConnection();
		// Started before any listener or receive is used, since a stopped connection delivers no
		// messages.
		service.start();
		session = service.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// answers each request on its reply-to, correlated as the request's report option asks
		Session responder = service.createSession(false, Session.AUTO_ACKNOWLEDGE);
		responder.createConsumer(responder.createQueue("Service")).setMessageListener(request -> {
			try {
				BytesMessage reply = responder.createBytesMessage();
				// A text request is read directly; any other request is taken as bytes, read in
				// full with a sender built from nulls just to reach readAll, and decoded as UTF-8.
				String body = request instanceof TextMessage ? ((TextMessage) request).getText()
						: new String(new QueueSender(null, null, null, null, null).readAll((BytesMessage) request), StandardCharsets.UTF_8);
				// The reply is UTF-16 and says so in JMS_IBM_Character_Set, so senders must decode
				// with the reply's character set: "ping" comes back as the UTF-16 bytes of
				// "re:ping".
				reply.writeBytes(("re:" + body).getBytes(StandardCharsets.UTF_16));
				reply.setStringProperty("JMS_IBM_Character_Set", "UTF-16");
				// With the pass-correlation-ID report property the reply copies the request's
				// correlation ID; otherwise it carries the request's message ID, which is what a
				// sender correlating on message ID waits for.
				reply.setJMSCorrelationID(request.propertyExists(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID)
						? request.getJMSCorrelationID() : request.getJMSMessageID());
				responder.createProducer(request.getJMSReplyTo()).send(reply);
			} catch (Exception e) {
				// Wrapped because the listener lambda cannot throw checked JMS exceptions.
				throw new RuntimeException(e);
			}
		});
	}

	@AfterClass
	public static void stopService() throws Exception {
		service.close();
	}

	/**
	 * Settings naming the MQ queue connection factory class, plus a brokerURL for its ActiveMQ
	 * base class, so connectors built from them report isMQFactory() as true.
	 */
	static HashMap mqFactory() {
		HashMap cf = new HashMap();
		cf.put("transport.jms.ConnectionFactoryClass", MQQueueConnectionFactory.class.getName());
		cf.put("brokerURL", BROKER);
		return cf;
	}

	/**
	 * Settings for ActiveMQ's JNDI context: each queue.X or topic.X entry binds the name X to that
	 * physical destination, and ConnectionFactory is a factory name that context provides.
	 */
	static HashMap jndi() {
		HashMap cf = new HashMap();
		cf.put(JNDIVendorAdapter.CONTEXT_FACTORY, ActiveMQInitialContextFactory.class.getName());
		cf.put(JNDIVendorAdapter.PROVIDER_URL, BROKER);
		cf.put(JNDIVendorAdapter.CONNECTION_FACTORY_JNDI_NAME, "ConnectionFactory");
		cf.put("queue.Service", "Service");
		cf.put("queue.Replies", "Replies");
		cf.put("topic.News", "News");
		return cf;
	}

	/**
	 * Bean adapter that adds no vendor properties and reports no factory as matching.
	 */
	static JMSVendorAdapter bean() {
		return new BeanVendorAdapter() {
			public void addVendorConnectionFactoryProperties(JMSURLHelper url, HashMap cf) {
			}

			public boolean isMatchingConnectionFactory(ConnectionFactory factory, JMSURLHelper url, HashMap cf) {
				return false;
			}
		};
	}

	static IJMSConnector connect(String style, HashMap cf, JMSVendorAdapter adapter, HashMap configuration, String responseQueue) throws Exception {
		return JMSConnectorFactory.INSTANCE.createConnector(style, cf, configuration, adapter, null, null, responseQueue, null);
	}

	/**
	 * Waits up to five seconds and returns null on timeout; the consumer is closed each time so it
	 * cannot take messages meant for a later receive.
	 */
	static Message receive(String queue) throws Exception {
		MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
		Message message = consumer.receive(5000);
		consumer.close();
		return message;
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	static HashMap properties(Object... keysAndValues) {
		HashMap properties = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return properties;
	}

	@Test
	public void createConnectorGivesTheConnectorOfEachStyle() throws Exception {
		// MQ factory settings with the bean adapter give a queue connector marked as MQ.
		IJMSConnector queue = connect("queue", mqFactory(), bean(), null, null);
		assertEquals(JMSQueueConnector.class, queue.getClass());
		assertTrue(((JMSQueueConnector) queue).isMQFactory());
		assertFalse(queue.isClosed());
		queue.close();
		assertTrue(queue.isClosed());
		// A null style with the JNDI settings yields a topic connector.
		IJMSConnector topic = connect(null, jndi(), new JNDIVendorAdapter(), null, null);
		assertEquals(JMSTopicConnector.class, topic.getClass());
		topic.close();
		// the bean adapter finds no factory class in JNDI settings
		IJMSConnector destination = connect("queue", jndi(), bean(), null, null);
		// The queue style then gives the destination connector rather than a queue connector.
		assertEquals(JMSDestinationConnector.class, destination.getClass());
		destination.close();
	}

	@Test
	public void queueConnectorCredentials() throws Exception {
		HashMap cf = mqFactory();
		// Turns on MQCSP authentication in the settings used by the next two connectors.
		cf.put("XMSC_USER_AUTHENTICATION_MQCSP", Boolean.TRUE);
		JMSQueueConnector mq = new JMSQueueConnector(cf, bean(), null, null, null, null, (SSLSocketFactory) SSLSocketFactory.getDefault());
		// With no user and a socket factory given, the client ID reads back as a single blank.
		assertEquals(" ", mq.getQueueConnection().getClientID());
		mq.close();
		mq = new JMSQueueConnector(cf, bean(), null, "ann", "secret", null, null);
		assertEquals("ann", mq.getQueueConnection().getClientID());
		// The password reaches the ActiveMQ connection info, which the cast exposes.
		assertEquals("secret", ((ActiveMQConnection) mq.getQueueConnection()).getConnectionInfo().getPassword());
		mq.close();
		// the factory settings need not hold the authentication flag
		new JMSQueueConnector(mqFactory(), bean(), null, "ann", "secret", null, null).close();
		// JNDI connection with a user but a null password; the password reads back as empty, not
		// null.
		JMSQueueConnector plain = new JMSQueueConnector(jndi(), new JNDIVendorAdapter(), null, "bob", null, null, null);
		assertEquals("bob", ((ActiveMQConnection) plain.getQueueConnection()).getConnectionInfo().getUserName());
		assertEquals("", ((ActiveMQConnection) plain.getQueueConnection()).getConnectionInfo().getPassword());
		plain.close();
	}

	@Test
	public void createSenderGivesTheSenderForTheResponseQueue() throws Exception {
		// A plain JNDI factory with a named response queue gives the generic QueueSender. An MQ
		// factory gives the MQ sender, even for a comma list of queue names. Without a response
		// queue the MQ factory gives QueueSender.
		IJMSConnector plain = connect("queue", jndi(), new JNDIVendorAdapter(), null, "Replies");
		assertEquals(QueueSender.class, plain.createSender("Service").getClass());
		plain.close();
		IJMSConnector mq = connect("queue", mqFactory(), bean(), null, "Replies, Other");
		assertEquals(MQQeueSender.class, mq.createSender("Service").getClass());
		mq.close();
		mq = connect("queue", mqFactory(), bean(), null, null);
		assertEquals(QueueSender.class, mq.createSender("Service").getClass());
		mq.close();
	}

	@Test
	public void sendTextWithFoldersAndBytesWithPriority() throws Exception {
		// MQ_NONE names no response queue yet still gives an MQ sender, unlike a null response
		// queue.
		IJMSConnector mq = connect("queue", mqFactory(), bean(), null, MQTransporterImpl.MQ_NONE);
		// The USR folder's elements arrive as properties under their own names and the MCD
		// folder's with mcd_ before them: color=blue and mcd_Msd=jms_text.
		mq.createSender("Orders").sendText("hello", properties(MQTransporterImpl.PROP_USR, "<usr><color>blue</color></usr>",
				MQTransporterImpl.PROP_MCD, "<mcd><Msd>jms_text</Msd></mcd>"));
		TextMessage text = (TextMessage) receive("Orders");
		assertEquals("hello", text.getText());
		assertEquals("blue", text.getStringProperty("color"));
		assertEquals("jms_text", text.getStringProperty("mcd_Msd"));
		mq.close();
		// The priority entry, given as the string "7", sets the JMS priority of sent messages.
		IJMSConnector plain = connect("queue", jndi(), new JNDIVendorAdapter(), properties("priority", "7"), null);
		// dynamicQueues/ is ActiveMQ's JNDI prefix for a queue created on lookup, so Orders needs
		// no queue.Orders entry.
		QueueSender sender = (QueueSender) plain.createSender("dynamicQueues/Orders");
		// A non-string property keeps its type, so size is read back with getIntProperty.
		sender.sendBytes(new byte[] { 1, 2, 3 }, properties("size", 3));
		BytesMessage bytes = (BytesMessage) receive("Orders");
		assertEquals(3, bytes.getIntProperty("size"));
		assertEquals(7, bytes.getJMSPriority());
		assertEquals(3, sender.readAll(bytes).length);
		plain.close();
	}

	@Test
	public void sendAndReceiveThroughATemporaryQueue() throws Exception {
		IJMSConnector mq = connect("queue", mqFactory(), bean(), null, MQTransporterImpl.MQ_NONE);
		MQQeueSender sender = (MQQeueSender) mq.createSender("Service");
		// No response queue is named, so the reply comes back on the reply-to queue the sender
		// sets; getAnswer waits up to five seconds and getStringofMessageMQ decodes the UTF-16
		// reply.
		sender.sendAndReceiveText("ping", properties(MQTransporterImpl.PROP_USR, "<usr><a>1</a></usr>"));
		assertEquals("re:ping", sender.getStringofMessageMQ(sender.getAnswer(5000)));
		mq.close();
	}

	@Test
	public void sendAndReceiveCorrelatesOnTheNamedResponseQueue() throws Exception {
		// a reply to some other request waits on the response queue
		session.createProducer(session.createQueue("Replies")).send(session.createTextMessage("stray"));
		// Correlating on message ID lets the sender pass over the stray message: without the
		// pass-correlation report, the responder puts the request's message ID in the correlation
		// ID.
		IJMSConnector plain = connect("queue", jndi(), new JNDIVendorAdapter(), properties(ConnectorConfigurationUtil.CORRELATE_ON_MESSAGE_ID, true), "Replies");
		QueueSender sender = (QueueSender) plain.createSender("Service");
		sender.sendAndReceiveBytes("ping".getBytes(StandardCharsets.UTF_8), new HashMap());
		assertEquals("re:ping", new String(sender.readAll((BytesMessage) sender.getAnswer(5000)), StandardCharsets.UTF_16));
		plain.close();
		IJMSConnector mq = connect("queue", mqFactory(), bean(), null, "Replies");
		MQQeueSender mqSender = (MQQeueSender) mq.createSender("Service");
		// Asking for the pass-correlation report makes the responder copy the request's
		// correlation ID instead of its message ID.
		mqSender.sendAndReceiveText("pong", properties(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID, 64));
		assertEquals("re:pong", mqSender.getStringofMessageMQ(mqSender.getAnswer(5000)));
		mq.close();
		// Neither sender consumed the stray message, so it is still waiting on Replies.
		assertEquals("stray", ((TextMessage) receive("Replies")).getText());
	}

	@Test
	public void publishThroughTheTopicConnector() throws Exception {
		// Subscribed before publishing, since a non-durable subscriber gets only messages sent
		// after it exists.
		MessageConsumer subscriber = session.createConsumer(session.createTopic("News"));
		IJMSConnector topic = connect("topic", jndi(), new JNDIVendorAdapter(), null, null);
		topic.createSender("News").sendText("headline", new HashMap());
		assertEquals("headline", ((TextMessage) subscriber.receive(5000)).getText());
		topic.close();
		subscriber.close();
	}

	@Test
	public void sendAndReceiveThroughTheDestinationConnector() throws Exception {
		IJMSConnector destination = connect("queue", jndi(), bean(), null, "Replies");
		IJMSSender sender = destination.createSender("Service");
		sender.sendAndReceiveText("ping", new HashMap());
		BytesMessage answer = (BytesMessage) sender.getAnswer(5000);
		// The destination connector hands back the responder's bytes, which are decoded as UTF-16.
		assertEquals("re:ping", new String(((JMSSender) sender).readAll(answer), StandardCharsets.UTF_16));
		// Only one reply was sent, so a second wait returns null after 100 ms.
		assertNull(sender.getAnswer(100));
		destination.close();
	}
}
