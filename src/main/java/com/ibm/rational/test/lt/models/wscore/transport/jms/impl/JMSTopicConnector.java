/*
 * Connects through the vendor adapter's topic factory. The constructor sets the MQ client system
 * properties, then opens one topic connection, authenticated only when a username is given. Each
 * createSender opens its own session on it and resolves the topic through the adapter. No response
 * destinations are passed, so request-reply falls back to a temporary queue.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.rational.test.lt.models.wscore.transport.impl.MQCompatibilityInitializer;

import java.util.HashMap;

import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

import org.apache.axis.components.jms.JMSVendorAdapter;

/**
 * Creates one topic connection in the constructor; every sender made by createSender publishes
 * through it.
 */
public class JMSTopicConnector implements IJMSConnector {

	private TopicConnection tc = null;
	protected HashMap connector = null;
	protected JMSVendorAdapter adapter = null;
	boolean closed = false;

	public JMSTopicConnector(HashMap cfProps, JMSVendorAdapter adapter,
			HashMap connectorConfiguration, String username, String password) throws Exception {
		// Runs before the factory and connection are created, as the initializer requires.
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		TopicConnectionFactory tcf = adapter.getTopicConnectionFactory(cfProps);
		if (username == null) {
			tc = tcf.createTopicConnection();
		} else {
			tc = tcf.createTopicConnection(username, password);
		}
		this.adapter = adapter;
		this.connector = connectorConfiguration;
	}

	@Override
	public void stop() throws Exception {
		tc.stop();
	}

	@Override
	public IJMSSender createSender(String destination) throws Exception {
		TopicSession session = tc.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
		try {
			return new JMSSender(tc, session, adapter.getTopic(session, destination), connector, null);
		} catch (Exception e) {
			// Closing the session keeps a failed topic lookup from leaving it open on the shared
			// connection.
			session.close();
			throw e;
		}
	}

	@Override
	public void close() throws Exception {
		tc.close();
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}
}
