/*
 * Sends a text or bytes message to one destination through a session that a connector owns, and
 * collects request-reply answers asynchronously. sendAndReceive sends while the connection is
 * stopped, then creates one consumer per response destination, filtered by correlation id when one
 * applies. It attaches listeners that push each reply into the answers queue, which getAnswer
 * polls. Each sendAndReceive discards the consumers and unread replies of the previous one, so an
 * answer must be read before the next send.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.rational.test.lt.models.wscore.transport.impl.MQTransporterImpl;
import com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl.DestinationWithName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends to one destination through the generic JMS API; replies come back through listeners on
 * the response destinations.
 */
public class JMSSender implements IJMSSender {

	protected final Connection connection;
	protected final Session jmsSession;
	protected final Destination destination;
	protected HashMap connector;
	protected Session sessionAnswer;
	private List<DestinationWithName> responseQueues;
	private final List<MessageConsumer> consumers = new ArrayList<MessageConsumer>();
	/**
	 * Unbounded, so listener offers never fail; it is filled on JMS delivery threads and drained
	 * by getAnswer.
	 */
	private final BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();

	public JMSSender(Connection connection, Session session, Destination destination,
			HashMap connector, List<DestinationWithName> responseQueues) {
		this.connection = connection;
		this.jmsSession = session;
		this.destination = destination;
		this.connector = connector;
		this.responseQueues = responseQueues;
	}

	public void sendText(String text, HashMap properties) throws Exception {
		send(jmsSession.createTextMessage(text), properties);
	}

	public void sendBytes(byte[] bytes, HashMap properties) throws Exception {
		send(createBytesMessage(bytes), properties);
	}

	public void sendAndReceiveText(String text, HashMap properties) throws Exception {
		sendAndReceive(jmsSession.createTextMessage(text), properties);
	}

	public void sendAndReceiveBytes(byte[] bytes, HashMap properties) throws Exception {
		sendAndReceive(createBytesMessage(bytes), properties);
	}

	public Message getAnswer(long timeout) throws Exception {
		return answers.poll(timeout, TimeUnit.MILLISECONDS);
	}

	private void send(Message message, HashMap properties) throws Exception {
		if (properties != null) {
			setProperties(properties, message);
		}
		MessageProducer producer = createProducer();
		producer.send(message);
		producer.close();
		synchronized (connection) {
			// A connection must be started for its consumers to receive, while sending works
			// either way; the lock is the one sendAndReceive holds while it swaps consumers.
			connection.start();
		}
	}

	/**
	 * Same steps as MQQeueSender.sendAndReceiveText, without the MQ folders.
	 */
	private void sendAndReceive(Message message, HashMap properties) throws Exception {
		MessageProducer producer = createProducer();
		boolean tempQueue = false;
		// The temporary queue is kept in responseQueues, so later calls reuse it with tempQueue
		// false and go through the correlation rules below.
		if (responseQueues == null) {
			tempQueue = true;
			responseQueues = new ArrayList<DestinationWithName>();
			responseQueues.add(new DestinationWithName(jmsSession.createTemporaryQueue(), null));
		}
		sessionAnswer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Removing the key both tests it and keeps it out of the message properties; a key mapped
		// to null still gets a reply-to. Unlike send, this path needs non-null properties.
		if (properties.remove("JMS_IBM_SOA_NO_REPLY_TO") == null) {
			message.setJMSReplyTo(responseQueues.get(0).getDestination());
		}
		if (properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null) {
			// The correlation id is the decimal text of message.hashCode() padded with zero bytes
			// to 24: hash 12345 gives the bytes of "12345" followed by 19 zeros, and even the
			// longest int text (11 chars) fits.
			byte[] correlationBytes = new byte[24];
			byte[] hash = String.valueOf(message.hashCode()).getBytes();
			System.arraycopy(hash, 0, correlationBytes, 0, hash.length);
			message.setJMSCorrelationIDAsBytes(correlationBytes);
		}
		setProperties(properties, message);
		synchronized (connection) {
			// The message id exists only after send, so the filtered consumers are made
			// afterwards; with the connection stopped, none of them receives until the listeners
			// are attached.
			connection.stop();
			producer.send(message);
			producer.close();
			// Picks the filter: none for a fresh temporary queue; otherwise the message id if the
			// connector asks for it, then the correlation id, then the message id for report-pass;
			// with none of these, null accepts every reply.
			String id = null;
			if (tempQueue) {
				// the temporary queue takes every reply
			} else if (ConnectorConfigurationUtil.correlateOnMessageId(connector)) {
				id = message.getJMSMessageID();
			} else if (ConnectorConfigurationUtil.correlateOnCorrelationId(properties)
					|| properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null) {
				id = message.getJMSCorrelationID();
			} else if (properties.get(MQTransporterImpl.PROP_REPORT_PASS_MSG_ID) != null) {
				id = message.getJMSMessageID();
			}
			createComsumerForQueue(sessionAnswer, responseQueues, id);
			createListenersFor(getConsumerList());
			connection.start();
		}
	}

	private BytesMessage createBytesMessage(byte[] bytes) throws JMSException {
		BytesMessage message = jmsSession.createBytesMessage();
		message.writeBytes(bytes);
		return message;
	}

	private MessageProducer createProducer() throws JMSException {
		MessageProducer producer = jmsSession.createProducer(destination);
		// Without a connector map the provider's producer defaults stay; with one, a missing key
		// falls back to the JMS default.
		if (connector != null) {
			producer.setPriority(ConnectorConfigurationUtil.extractPriority(connector));
			producer.setDeliveryMode(ConnectorConfigurationUtil.extractDeliveryMode(connector));
		}
		return producer;
	}

	/**
	 * Writes each entry as a message property; keys mapped to null are left out.
	 */
	public void setProperties(HashMap properties, Message message) throws JMSException {
		for (Object key : properties.keySet()) {
			if (properties.get(key) != null) {
				// Keys must be Strings, and setObjectProperty accepts only Strings and primitive
				// wrappers, throwing MessageFormatException for other values.
				message.setObjectProperty((String) key, properties.get(key));
			}
		}
	}

	public byte[] readAll(BytesMessage message) throws JMSException {
		message.reset();
		byte[] all = new byte[(int) message.getBodyLength()];
		message.readBytes(all);
		return all;
	}

	/**
	 * Replaces the consumers of the previous exchange with one consumer per response queue,
	 * selecting on the correlation id when id is not null.
	 */
	public void createComsumerForQueue(Session session, List<DestinationWithName> queues, String id) throws JMSException {
		for (MessageConsumer consumer : consumers) {
			consumer.close();
		}
		consumers.clear();
		// Drops replies from the previous exchange that were never read.
		answers.clear();
		// With id "ID:42" the selector is JMSCorrelationID = 'ID:42'; a null selector lets the
		// consumer take every message.
		String selector = id == null ? null : "JMSCorrelationID = '" + id + "'";
		for (DestinationWithName queue : queues) {
			consumers.add(session.createConsumer(queue.getDestination(), selector));
		}
	}

	public void createListenersFor(List<MessageConsumer> list) throws JMSException {
		for (MessageConsumer consumer : list) {
			consumer.setMessageListener(answers::offer);
		}
	}

	public List<MessageConsumer> getConsumerList() {
		return consumers;
	}
}
