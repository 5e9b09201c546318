package com.ibm.mq.headers;

/**
 * Stand-in for the MQ client's IMS bridge header (MQIIH, version 1, 84 bytes).
 */
public class MQIIH extends MQHeader {

	public MQIIH() {
		super("IIH ", 1, new String[] { "LTermOverride", "MFSMapName", "ReplyToFormat", "Authenticator",
				"TranInstanceId", "TranState", "CommitMode", "SecurityScope", "Reserved" },
				new int[] { 8, 8, 8, 8, -16, 1, 1, 1, 1 });
		// commit then send, full security check
		setValue("CommitMode", "0");
		setValue("SecurityScope", "C");
	}
}
