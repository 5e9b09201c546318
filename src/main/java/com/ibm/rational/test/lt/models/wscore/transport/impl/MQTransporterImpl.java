package com.ibm.rational.test.lt.models.wscore.transport.impl;

public class MQTransporterImpl {

	/** Response queue value that asks for a temporary reply queue. */
	public static final String MQ_NONE = "MQ_NONE";
	/** Property keys holding the RFH2 USR and MCD folders. */
	public static final String PROP_USR = "MQ_USR";
	public static final String PROP_MCD = "MQ_MCD";
	public static final String PROP_REPORT_PASS_CORREL_ID = "JMS_IBM_Report_Pass_Correl_ID";
	public static final String PROP_REPORT_PASS_MSG_ID = "JMS_IBM_Report_Pass_Msg_ID";
}
