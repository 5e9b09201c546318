/*
 * Keeps the connection, session and destination under their queue types, so subclasses can make
 * queue-specific calls without casting; sending and reply handling stay JMSSender's.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl.DestinationWithName;

import java.util.HashMap;
import java.util.List;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;

/**
 * Sender on a queue; the queue-typed fields serve the MQ sender.
 */
public class QueueSender extends JMSSender {

	protected QueueConnection tc;
	protected QueueSession session;
	protected Queue queue;

	public QueueSender(QueueConnection tc, QueueSession session, Queue queue,
			HashMap connector, List<DestinationWithName> responseQueues) {
		// The superclass receives the same three objects that are stored in the typed fields.
		super(tc, session, queue, connector, responseQueues);
		this.tc = tc;
		this.session = session;
		this.queue = queue;
	}
}
