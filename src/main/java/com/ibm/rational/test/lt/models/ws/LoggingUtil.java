package com.ibm.rational.test.lt.models.ws;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingUtil {

	public static final LoggingUtil INSTANCE = new LoggingUtil();

	/**
	 * Logs the throwable under the name of the class that caught it.
	 */
	public void error(Class source, Throwable t) {
		Logger.getLogger(source.getName()).log(Level.SEVERE, t.toString(), t);
	}
}
