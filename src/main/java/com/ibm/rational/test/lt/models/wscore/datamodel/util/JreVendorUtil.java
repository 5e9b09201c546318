package com.ibm.rational.test.lt.models.wscore.datamodel.util;

/**
 * Each vendor check compares the "java.vendor" system property with one exact string. An unset or
 * unreadable property, or any other vendor, gives false.
 */
public class JreVendorUtil {
	
	
	/**
	 * Returns null when the "java.vendor" property is not set.
	 */
	public static String getJreName()
	{
		return System.getProperty("java.vendor");
	}

	public static boolean isOpenJ9()
	{
		try
		{
			String vendor =  System.getProperty("java.vendor");
			if ("Eclipse OpenJ9".equals(vendor))
			{
		 		return true;
			}
		}
		catch(Throwable e)
		{
			//property not readable: treat as not matching
		}
		return false;
	}
	
	public static boolean isIBMJre()
	{
		try
		{
			String vendor =  System.getProperty("java.vendor");
			if ("IBM Corporation".equals(vendor))
			{
		 		return true;
			}
		}
		catch(Throwable e)
		{
			//property not readable: treat as not matching
		}
		return false;
	}

	public static boolean isOracleJre()
	{
		try
		{
			String vendor =  System.getProperty("java.vendor");
			if ("Oracle Corporation".equals(vendor))
			{
		 		return true;
			}
		}
		catch(Throwable e)
		{
			//property not readable: treat as not matching
		}
		return false;
	}
	
}
