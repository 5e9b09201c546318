package com.ibm.rational.test.lt.models.wscore.transport.jms.answer.impl;

import javax.jms.Destination;

/**
 * A response destination with the name it was resolved from (null for a temporary queue).
 */
public class DestinationWithName {

	private final Destination destination;
	private final String name;

	public DestinationWithName(Destination destination, String name) {
		this.destination = destination;
		this.name = name;
	}

	public Destination getDestination() {
		return destination;
	}
}
