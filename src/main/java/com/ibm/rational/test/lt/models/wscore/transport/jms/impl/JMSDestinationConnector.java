/*
 * Reaches JMS through JNDI. The constructor uses cfProps as the JNDI environment, looks up the
 * connection factory named under JNDIVendorAdapter.CONNECTION_FACTORY_JNDI_NAME, and opens one
 * connection, authenticated only when a username is given. Each createSender opens its own session
 * on that shared connection, resolves the target and any response destinations by JNDI name, and
 * hands them to a JMSSender, which starts the connection after sending.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.rational.test.lt.models.ws.LoggingUtil;
import com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl.DestinationWithName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.components.jms.JMSVendorAdapter;
import org.apache.axis.components.jms.JNDIVendorAdapter;

/**
 * Used when the vendor adapter cannot build a queue or topic factory: looks up a plain connection
 * factory and the destinations through JNDI, with the keys that JNDIVendorAdapter reads from
 * cfProps, and sends through the JMS 1.1 API.
 */
public class JMSDestinationConnector implements IJMSConnector {

	private final Context context;
	private final Connection connection;
	protected HashMap connector = null;
	protected String optionalResponseQueue;
	boolean closed = false;

	public JMSDestinationConnector(HashMap cfProps, JMSVendorAdapter adapter,
			HashMap connectorConfiguration, String username, String password,
			String optionalResponseQueue, SSLSocketFactory optionalSSlSocketFactory) throws Exception {
		context = new InitialContext(new Hashtable(cfProps));
		ConnectionFactory cf = (ConnectionFactory) context.lookup((String) cfProps.get(JNDIVendorAdapter.CONNECTION_FACTORY_JNDI_NAME));
		if (username == null) {
			connection = cf.createConnection();
		} else {
			connection = cf.createConnection(username, password);
		}
		this.optionalResponseQueue = optionalResponseQueue;
		this.connector = connectorConfiguration;
	}

	@Override
	public void stop() throws Exception {
		connection.stop();
	}

	@Override
	public IJMSSender createSender(String destination) throws Exception {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Stays null without a response queue setting, which makes the sender fall back to a
		// temporary queue; otherwise it holds each name that resolved.
		List<DestinationWithName> list = null;
		if (optionalResponseQueue != null) {
			list = new ArrayList<DestinationWithName>();
			for (String name : ConnectorConfigurationUtil.splitDestination(optionalResponseQueue)) {
				try {
					list.add(new DestinationWithName((Destination) context.lookup(name), name));
				} catch (Throwable e) {
					LoggingUtil.INSTANCE.error(this.getClass(), e);
				}
			}
		}
		try {
			return new JMSSender(connection, session, (Destination) context.lookup(destination), connector, list);
		} catch (Exception e) {
			// Closing before rethrowing keeps a failed lookup from leaving a session open on the
			// shared connection.
			session.close();
			throw e;
		}
	}

	@Override
	public void close() throws Exception {
		connection.close();
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}
}
