/*
 * Sends byte and text messages to an IBM MQ queue over the session, queue, connection and
 * connector configuration held by QueueSender, writing optional USR and MCD folders into each
 * message. The send methods are one-way: they send, close the producer and start the connection.
 * The sendAndReceive methods also make sure a reply queue exists, open a reply session, and set
 * reply-to and an optional correlation ID. Then, holding the connection's lock, they stop the
 * connection, send, create consumers with a selector ID and listeners, and restart it.
 * getStringofMessageMQ and getBytesOfMessageMQ decode received messages.
 */
package com.ibm.rational.test.lt.models.wscore.transport.mq.impl;

import com.ibm.msg.client.wmq.common.internal.messages.MQBytesMessageTool;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQCompatibilityInitializer;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQTransporterImpl;
import com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl.DestinationWithName;
import com.ibm.rational.test.lt.models.wscore.transport.jms.impl.ConnectorConfigurationUtil;
import com.ibm.rational.test.lt.models.wscore.transport.jms.impl.QueueSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class MQQeueSender extends QueueSender {
	
	/**
	 * Reply destinations; only the first is used as reply-to. When null, the first sendAndReceive
	 * call fills it with a temporary queue and keeps it. Later calls then see a non-null list and
	 * pick their selector by the correlation rules instead of the temporary-queue case.
	 */
	protected List<DestinationWithName> responseQueueList;

	public MQQeueSender(QueueConnection tc,QueueSession session, Queue queue,
			HashMap connector,List<DestinationWithName> reponseQueues) {
		super(tc,session, queue, connector,reponseQueues);
		this.responseQueueList = reponseQueues;
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
	}

	//MQTransporter-MQNONE
	public MQQeueSender(QueueConnection tc,QueueSession session, Queue queue,
			HashMap connector,DestinationWithName response) {
		// Used for MQ_NONE: the superclass gets no response list, and this list stays null unless
		// a response is given.
		super(tc,session, queue, connector,null);
		if(response != null){
			responseQueueList = new ArrayList<DestinationWithName>();
			this.responseQueueList.add(response);
		}
	}
	//MQTransporter-MQNONE

	public void sendBytes(byte[] txt,HashMap properties) throws Exception
	{
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		MessageProducer producer=session.createSender(queue);
		configureProducer(producer,connector);
		BytesMessage message = null;

		// properties is dereferenced here, so it must not be null, and the USR and MCD values must
		// be Strings or the cast throws ClassCastException.
		String usr = (String)properties.get(MQTransporterImpl.PROP_USR);		
		String mcd = (String)properties.get(MQTransporterImpl.PROP_MCD);

		// Both branches create the same message; a folder is written only when its value is
		// present.
		if((usr==null) && (mcd==null))
		{
			message=session.createBytesMessage();
		}
		else
		{
			message=session.createBytesMessage();
			if (usr != null)
				MQBytesMessageTool.updateUSRFolder(message, usr, false);
			if (mcd != null)
				MQBytesMessageTool.updateMCDFolder(message, mcd);
		}
		// USR and MCD are not removed in this one-way path, so they also reach setProperties.
		if(properties != null)
		{
			if(!properties.isEmpty())
			{
				setProperties(properties,message);
			}
		}
		message.writeBytes(txt);
		producer.send(message);
		producer.close();
		// ensure listeners can receive messages too
		synchronized (tc) {
			tc.start();
		}

	}



	public byte[] getBytesOfMessageMQ(Message received) throws JMSException,IOException {
		String all = getStringofMessageMQ(received);
		// Text decoded from another charset is re-encoded as UTF-8, so these bytes can differ from
		// the received payload.
		return all.getBytes("UTF-8");
	}

	public String getStringofMessageMQ(Message received) throws JMSException,IOException {
		// A BytesMessage with no charset property is read as UTF-8.
		String charset = received.getStringProperty("JMS_IBM_Character_Set");
		// A TextMessage is returned as is, whatever the charset property says; any type other than
		// text or bytes throws UnsupportedOperationException.
		if (received instanceof TextMessage) {
			return ((TextMessage) received).getText();
		} else if (received instanceof BytesMessage) {
			byte[] all = readAll((BytesMessage) received);
			return new String(all,charset != null ? charset : "UTF-8");
		} else {
			throw new UnsupportedOperationException();
		}
	}
	

	public void sendAndReceiveBytes(byte[] txt, HashMap properties) throws Exception {

		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		MessageProducer producer = session.createSender(queue);
		boolean tempQueue = false;
		configureProducer(producer,connector);
		// With no reply queue configured, a temporary queue on the sending session is created and
		// kept for later calls.
		if (responseQueueList == null) {
			tempQueue = true;
			responseQueueList = new ArrayList<DestinationWithName>();
			responseQueueList.add(new DestinationWithName(session.createTemporaryQueue(),null));
		}

		// Each call opens a new reply session and stores it in the inherited sessionAnswer field.
		sessionAnswer = tc.createQueueSession(false,
				QueueSession.AUTO_ACKNOWLEDGE);
		BytesMessage message = null;

		String usr = (String) properties.get(MQTransporterImpl.PROP_USR);
		String mcd = (String) properties.get(MQTransporterImpl.PROP_MCD);

		// USR and MCD are taken out so that setProperties does not copy them as message
		// properties. They are put back before sending, as keys mapped to null if they were
		// absent.
		properties.remove(MQTransporterImpl.PROP_USR);
		properties.remove(MQTransporterImpl.PROP_MCD);



		if ((usr == null) && (mcd == null)) {
			message = session.createBytesMessage();
		} else {
			message = session.createBytesMessage();
			if (usr != null)
				MQBytesMessageTool.updateUSRFolder(message, usr,false);
			if (mcd != null)
				MQBytesMessageTool.updateMCDFolder(message, mcd);
		}

		if(properties.get("JMS_IBM_SOA_NO_REPLY_TO")!= null){
			//dont set Destination
			properties.remove("JMS_IBM_SOA_NO_REPLY_TO");
		}else{
			// Only the first response queue becomes the reply-to destination.
			message.setJMSReplyTo(responseQueueList.get(0).getDestination());
		}

		if(properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null){
			//correlation id derived from the message hash, padded to 24 bytes
			String correlactionID = String.valueOf(message.hashCode());
			// Example: a hash code of 123456789 gives the 9 bytes of "123456789" followed by 15
			// zero bytes. A negative hash keeps its minus sign, and at most 11 characters always
			// fit within 24.
			byte[] correlactionBytes = new byte[24];
			System.arraycopy(correlactionID.getBytes(), 0, correlactionBytes, 0, correlactionID.getBytes().length);
			message.setJMSCorrelationIDAsBytes(correlactionBytes);
		}

		if (properties != null) {
			if (!properties.isEmpty()) {
				setProperties(properties, message);
			}
		}

		properties.put(MQTransporterImpl.PROP_USR, usr);
		properties.put(MQTransporterImpl.PROP_MCD, mcd);

		message.writeBytes(txt);
		// Stopping the connection keeps replies from being delivered before the consumers and
		// listeners exist; the message ID used as a selector is only known after send.
		synchronized (tc) {
			tc.stop();
			producer.send(message);
			producer.close();
			if (tempQueue) {
				// Selector order: a temporary queue takes no selector. Message-ID correlation in
				// the connector configuration uses the message ID. Correlation-ID correlation in
				// the properties uses the correlation ID. With neither report-pass key set, there
				// is no selector. The report-pass correlation key uses the correlation ID.
				// Otherwise, when only the report-pass message-ID key is set, the message ID is
				// used.
				createComsumerForQueue(sessionAnswer, responseQueueList,null);
			} else if (ConnectorConfigurationUtil.correlateOnMessageId(connector)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,
						message.getJMSMessageID());
			} else if (ConnectorConfigurationUtil.correlateOnCorrelationId(properties)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,
						message.getJMSCorrelationID());
			} else if ((properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) == null)&&
						(properties.get(MQTransporterImpl.PROP_REPORT_PASS_MSG_ID) == null)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,null);
			}else if(properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null){
				createComsumerForQueue(sessionAnswer, responseQueueList,
						message.getJMSCorrelationID());
			}else{
				createComsumerForQueue(sessionAnswer, responseQueueList,
						message.getJMSMessageID());
			}
			// Listeners are set up for the superclass's consumer list before the connection is
			// restarted.
			createListenersFor(getConsumerList());
			// ensure listeners can receive messages too
			tc.start();
		}
	}


	/**
	 * Same flow as sendAndReceiveBytes, with a TextMessage whose body is set just before sending.
	 */
	public void sendAndReceiveText(String text, HashMap properties) throws Exception {
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();

		MessageProducer producer = session.createSender(queue);
		boolean tempQueue = false;
		configureProducer(producer,connector);
		if (responseQueueList == null) {
			tempQueue = true;
			responseQueueList = new ArrayList<DestinationWithName>();
			responseQueueList.add(new DestinationWithName(session.createTemporaryQueue(),null));
		}

		sessionAnswer = tc.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
		TextMessage message = null;

		String usr = (String) properties.get(MQTransporterImpl.PROP_USR);
		String mcd = (String) properties.get(MQTransporterImpl.PROP_MCD);

		// As in the bytes variant, USR and MCD are removed for setProperties and put back
		// afterward, possibly as null entries.
		properties.remove(MQTransporterImpl.PROP_USR);
		properties.remove(MQTransporterImpl.PROP_MCD);



		if ((usr == null) && (mcd == null)) {
			message = session.createTextMessage();
		} else {
			message = session.createTextMessage();
			if (usr != null)
				MQBytesMessageTool.updateUSRFolder(message, usr,false);
			if (mcd != null)
				MQBytesMessageTool.updateMCDFolder(message, mcd);
		}

		if(properties.get("JMS_IBM_SOA_NO_REPLY_TO")!= null){
			//dont set Destination
			properties.remove("JMS_IBM_SOA_NO_REPLY_TO");
		}else{
			message.setJMSReplyTo(responseQueueList.get(0).getDestination());
		}

		if(properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null){
			//correlation id derived from the message hash, padded to 24 bytes
			String correlactionID = String.valueOf(message.hashCode());
			// As in the bytes variant, the decimal hash code fills the start of 24 bytes and the
			// rest stay zero.
			byte[] correlactionBytes = new byte[24];
			System.arraycopy(correlactionID.getBytes(), 0, correlactionBytes, 0, correlactionID.getBytes().length);
			message.setJMSCorrelationIDAsBytes(correlactionBytes);
		}

		if (properties != null) {
			if (!properties.isEmpty()) {
				setProperties(properties, message);
			}
		}

		properties.put(MQTransporterImpl.PROP_USR, usr);
		properties.put(MQTransporterImpl.PROP_MCD, mcd);

		message.setText(text);
		// Stops before sending and restarts only after consumers and listeners exist, under the
		// same lock as the other send methods.
		synchronized (tc) {
			tc.stop();
			producer.send(message);
			producer.close();
			if (tempQueue) {
				createComsumerForQueue(sessionAnswer, responseQueueList,null);
			} else if (ConnectorConfigurationUtil.correlateOnMessageId(connector)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,message.getJMSMessageID());
			} else if (ConnectorConfigurationUtil.correlateOnCorrelationId(properties)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,message.getJMSCorrelationID());
			} else if ((properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) == null)&&
						(properties.get(MQTransporterImpl.PROP_REPORT_PASS_MSG_ID) == null)) {
				createComsumerForQueue(sessionAnswer, responseQueueList,null);
			}else if(properties.get(MQTransporterImpl.PROP_REPORT_PASS_CORREL_ID) != null){
				createComsumerForQueue(sessionAnswer, responseQueueList,message.getJMSCorrelationID());
			}else{
				createComsumerForQueue(sessionAnswer, responseQueueList,message.getJMSMessageID());
			}
				createListenersFor(getConsumerList());
			// ensure listeners can receive messages too
			tc.start();
		}
	}

	public void sendText(String text,HashMap properties) throws Exception
	{


		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();

		MessageProducer producer=session.createSender(queue);
		configureProducer(producer,connector);
		TextMessage message=null;
		// As in sendBytes, properties must not be null, and USR and MCD also reach setProperties.
		String usr = (String)properties.get(MQTransporterImpl.PROP_USR);		
		String mcd = (String)properties.get(MQTransporterImpl.PROP_MCD);
		
		if((usr==null) && (mcd==null))
		{
			message=session.createTextMessage();
		}
		else
		{
			message=session.createTextMessage();
			if (usr != null)
				MQBytesMessageTool.updateUSRFolder(message, usr, false);
			if (mcd != null)
				MQBytesMessageTool.updateMCDFolder(message, mcd);
		}
		if(properties != null)
		{
			if(!properties.isEmpty())
			{
				setProperties(properties,message);
			}
		}
		message.setText(text);
		producer.send(message);
		producer.close();
		synchronized (tc) {
			tc.start();
		}


	}

	/**
	 * With a null connector, the producer keeps its default priority and delivery mode.
	 */
	private void configureProducer(MessageProducer producer, HashMap connector) throws JMSException {
		if (connector != null) {
			producer.setPriority(ConnectorConfigurationUtil.extractPriority(connector));
			producer.setDeliveryMode(ConnectorConfigurationUtil.extractDeliveryMode(connector));
		}
	}

}
