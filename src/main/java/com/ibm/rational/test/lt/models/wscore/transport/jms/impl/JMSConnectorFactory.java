/*
 * Picks and builds the connector for one destination style. The vendor adapter is first asked for
 * a queue or topic connection factory from the given properties. If that probe throws anything, a
 * destination-based connector is returned; otherwise a queue or topic connector is returned. The
 * constructor is private, so callers go through INSTANCE.
 */
package com.ibm.rational.test.lt.models.wscore.transport.jms.impl;

import com.ibm.rational.test.lt.models.wscore.transport.impl.MQCompatibilityInitializer;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.components.jms.JMSVendorAdapter;

public class JMSConnectorFactory {
	private JMSConnectorFactory(){
		
	}
	
	
	public static final JMSConnectorFactory INSTANCE = new JMSConnectorFactory();
	
	public IJMSConnector createConnector(String style,
			HashMap cfProperties, HashMap connectorConfiguration,
			JMSVendorAdapter adapter, String username, String password,
			String optionalResponseQueue,SSLSocketFactory optionalSSlSocketFactory) throws Exception{
		
		//MQ Specific
		MQCompatibilityInitializer.setJMS_And_Ciphers_Property();
		//MQ Specific
		boolean needToTryTheDefaultFactory = false;
		// Any style other than "queue", null included, takes the topic path both here and below.
		if("queue".equals(style)){
			try{
				// The factory returned here is discarded: the call only tests that the adapter can
				// build one, and the chosen connector builds its own.
				adapter.getQueueConnectionFactory(cfProperties);
			}catch (Throwable e) {
				needToTryTheDefaultFactory = true;
			}
		}else{
			try{
				adapter.getTopicConnectionFactory(cfProperties);
			}catch (Throwable e) {
				needToTryTheDefaultFactory = true;
			}
		}
		
		if(needToTryTheDefaultFactory){
			return new JMSDestinationConnector(cfProperties, adapter,
						connectorConfiguration, username, password,optionalResponseQueue,optionalSSlSocketFactory);
		}else{
			if("queue".equals(style)){
				return new JMSQueueConnector(cfProperties, adapter,
						connectorConfiguration, username, password,optionalResponseQueue,optionalSSlSocketFactory);
			}else{
				// The topic connector gets neither the response queue nor the SSL socket factory.
				return new JMSTopicConnector(cfProperties, adapter,
						connectorConfiguration, username, password);
			}			
		}
	}
}
