/*
 * Opens one queue connection when constructed and hands out senders, each running on a fresh
 * session of that connection. The constructor gets the factory from the vendor adapter and
 * installs an SSL socket factory on IBM MQ factories when one is given. It then opens the
 * connection with credentials picked by the rules below, and only after that stores the adapter,
 * response queue and configuration for createSender. stop and close act on that connection, and
 * isClosed reports the flag that close sets.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.rational.test.lt.models.ws.LoggingUtil;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQCompatibilityInitializer;
import com.ibm.rational.test.lt.models.wscore.transport.impl.MQTransporterImpl;
import com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl.DestinationWithName;
import com.ibm.rational.test.lt.models.wscore.transport.mq.impl.MQQeueSender;
import com.ibm.rational.test.lt.models.wscore.utils.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.components.jms.JMSVendorAdapter;

public class JMSQueueConnector implements IJMSConnector{

	
	/**
	 * Connection factory built in the constructor; isMQFactory tests its runtime class.
	 */
	protected QueueConnectionFactory tcf = null;

	private QueueConnectionFactory createQueueConnectionFactory(
			JMSVendorAdapter adapter, HashMap cfProps) throws Exception {
	
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		return adapter.getQueueConnectionFactory(cfProps);
		
	}
	
	private QueueConnection tc = null;
	
	protected final QueueConnection getQueueConnection(){
		return tc;
	}
	
	protected final void setQueueConnection(QueueConnection qc){
		tc = qc;
	}
	
	protected HashMap connector = null;
	protected JMSVendorAdapter adapter = null;
	protected String optionalResponseQueue;

	//MQ Specific
	public boolean isMQFactory() {
		if(tcf != null){
			// Compares the exact class name, so a subclass of MQQueueConnectionFactory does not
			// count here, unlike the instanceof tests in the constructor.
			if(tcf.getClass().getName().equals("com.ibm.mq.jms.MQQueueConnectionFactory")){
				return true;
			}
		}
		return false;
	}
	
	//MQ Specific
	
	public JMSQueueConnector(HashMap cfProps,
			JMSVendorAdapter adapter, 
			HashMap connectorConfiguration,
			String username, String password,
			String optionalResponseQueue,SSLSocketFactory optionalSSlSocketFactory) throws Exception{

		tcf = createQueueConnectionFactory(adapter, cfProps);

		if(optionalSSlSocketFactory != null){
			Object[] args = new Object[1];
			args[0] = optionalSSlSocketFactory;
			Class[] params = new Class[1];
			// getMethod matches parameter types exactly, so the setter is looked up as
			// setSSLSocketFactory(Object); on a non-MQ factory the SSL socket factory is ignored.
			params[0] = Object.class;
			//SSL
			if(isMQFactory()){
				Method method = tcf.getClass().getMethod("setSSLSocketFactory",params);
				method.invoke(tcf, args);
			}
			//SSL
		}
		
		
		// Runs when both credentials are null or the password is empty. For example, an MQ factory
		// with user "app" and password "" gets client ID "app" and connection ("app", ""). With
		// both null, a single space is used as client ID and user. A non-MQ factory with no user
		// opens a connection without credentials.
		if (((username == null) && (password == null))
				|| (StringUtil.emptyString(password))) {
			if((tcf != null) && (tcf instanceof MQQueueConnectionFactory)){
				MQQueueConnectionFactory facto = (MQQueueConnectionFactory)tcf;
				// The value under this key, when present, must be a Boolean or the cast throws
				// ClassCastException. When absent, the factory keeps its own setting.
				if(cfProps.get("XMSC_USER_AUTHENTICATION_MQCSP") != null)
					facto.setBooleanProperty("XMSC_USER_AUTHENTICATION_MQCSP", (Boolean)cfProps.get("XMSC_USER_AUTHENTICATION_MQCSP"));
				facto.setClientID(StringUtil.emptyString(username) ? " " : username);
				setQueueConnection(tcf.createQueueConnection((StringUtil.emptyString(username) ? " " : username), ""));
			}else if(StringUtil.emptyString(username)) {
				setQueueConnection(tcf.createQueueConnection());
			}else{
				setQueueConnection(tcf.createQueueConnection(username, ""));				
			}
		} else {
			// With a non-empty password, the user name and password go to the factory as given.
			if((tcf != null) && (tcf instanceof MQQueueConnectionFactory)){
				MQQueueConnectionFactory facto = (MQQueueConnectionFactory)tcf;
				if(cfProps.get("XMSC_USER_AUTHENTICATION_MQCSP") != null)
					facto.setBooleanProperty("XMSC_USER_AUTHENTICATION_MQCSP", (Boolean)cfProps.get("XMSC_USER_AUTHENTICATION_MQCSP"));
				facto.setClientID(username);
				MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
			}
			setQueueConnection(tcf.createQueueConnection(username, password));
		}
		this.adapter = adapter;
		this.optionalResponseQueue = optionalResponseQueue;
		this.connector = connectorConfiguration;
	}



	@Override
	public void stop() throws Exception {
		getQueueConnection().stop();
	}

	@Override
	public IJMSSender createSender(String destination) throws Exception {
		QueueSession session = null;
		Queue queue = null;
		try {
			// Each call opens its own non-transacted, auto-acknowledge session. If the session or
			// the queue lookup fails, the session is closed before the exception is logged and
			// rethrown.
			session = getQueueConnection().createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
			queue = adapter.getQueue(session,destination);
		} catch (Exception e) {
			if (session != null){ 
				try{
					session.close();
				}catch(Exception e1){}
			}
			LoggingUtil.INSTANCE.error(this.getClass(), e);
			throw e;
		}
		if(optionalResponseQueue != null){

			String[] dests = ConnectorConfigurationUtil
			.splitDestination(optionalResponseQueue);
			List<DestinationWithName> list = new ArrayList<DestinationWithName>();
			// A response queue that cannot be resolved is logged and skipped, so the list can be
			// shorter than the names given, or empty.
			for(int index = 0; index < dests.length; index ++){
				try{
				list.add(new DestinationWithName(
				adapter.getQueue(session, dests[index]), dests[index]));
				}catch(Throwable e){
					LoggingUtil.INSTANCE.error(this.getClass(), e);
				}
			}
			if(isMQFactory() == false){
				return new QueueSender(getQueueConnection(),session, queue, connector,list);
			}else{
				// With MQ_NONE the sender gets a null response, which leaves its response list
				// null, so its request-reply methods create a temporary reply queue.
				if(optionalResponseQueue.equals(MQTransporterImpl.MQ_NONE)){
					return new MQQeueSender(getQueueConnection(),session, queue, connector,(DestinationWithName)null);
					}else{
					return new MQQeueSender(getQueueConnection(),session, queue, connector,list);
					}
				}
		}
		// Without a response queue, the sender gets a null list.
		return new QueueSender(getQueueConnection(),session, queue, connector,null);
	}

	@Override
	public void close() throws Exception {
		getQueueConnection().close();
		// The flag is set only once close returns; if close throws, isClosed stays false.
		closed = true;
	}
	
	boolean closed = false;

	@Override
	public boolean isClosed() {
		return closed;
	}

}
