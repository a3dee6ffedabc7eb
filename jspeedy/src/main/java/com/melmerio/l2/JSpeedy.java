/*
 * Exposes a native library as static methods, loaded once when the class is first initialized.
 * Most calls return an int status. Objects and arrays passed in, such as the outcome, application
 * and parameter holders, are handed to native code as they are. The path and CVM constants are
 * plain ints, and no Java code here checks them against any method.
 */
package com.melmerio.l2;

public class JSpeedy {
	public static final int JSPEEDY_PATH_EMV = 1; 
	public static final int JSPEEDY_PATH_MAGSTRIPE = 2; 
	public static final int JSPEEDY_PATH_LEGACY = 3;
	
	public static final int JSPEEDY_CVM_ONLINE_PIN 	= 1;
	public static final int JSPEEDY_CVM_SIGNATURE 	= 2;
	public static final int JSPEEDY_CVM_ON_DEVICE 	= 3;
	
	static {
        // Throws UnsatisfiedLinkError if the platform library file for this name cannot be found,
        // so the failure shows up at class initialization.
        System.loadLibrary("JSpeedy");
    }
	
	public native static int JSpeedy_Init_Api();
	public native static void JSpeedy_PreProcess_Api(byte[] script, byte[] amount);
	public native static int JSpeedy_SelectApp_Api(COMMON_PPSE_STATUS status);
	/**
	 * Java passes the array by reference, so native code can write into path, whose JSPEEDY_PATH_
	 * values here are 1 to 3.
	 */
	public native static int JSpeedy_InitApp_Api(int[] path);
	public native static int JSpeedy_ReadAppData_Api();
	public native static int JSpeedy_RiskManagement_Api();
	public native static int JSpeedy_ProcRestrictions_Api();
	public native static int JSpeedy_TermActAnalyse_Api();
	public native static int JSpeedy_CardActAnalyse_Api(byte[] DDOL);
	public native static int JSpeedy_OfflineDataAuth_Api();
	public native static int JSpeedy_CardholderVerify_Api(byte[] type);
	public native static int JSpeedy_CompletionOutcome_Api(byte[] authcode, byte[] EC_Balance);
	/**
	 * Tag9F36 and Tag8A each come with an explicit length, while Issuerdata has no length argument
	 * here.
	 */
	public native static int JSpeedy_ProcIssuerUpdate_Api(int data_type, byte[] Tag9F36, int Tag9F36Len, byte[] Tag8A, int Tag8ALen, byte[] Issuerdata);
	/**
	 * Returns nothing, so any result reaches the caller only through the outcome object passed in.
	 */
	public native static void JSpeedy_GetOutcome_Api(JSPEEDY_OUTCOME outcome);
	public native static String JSpeedy_GetVersion_Api();
	public native static int JSpeedy_AddApp_Api(JSPEEDY_APPLIST applist);
	public native static int JSpeedy_GetApp_Api(int index, JSPEEDY_APPLIST applist);
	public native static int JSpeedy_DelApp_Api(byte[] AID, int aidlen);
	public native static void JSpeedy_ClearApp_Api();
	public native static void JSpeedy_UserCancel_Api();
	public native static void JSpeedy_GetParam_Api(JSPEEDY_TERM_PARAM terminal_param);
	public native static void JSpeedy_SetParam_Api(JSPEEDY_TERM_PARAM terminal_param);
	public native static void JSpeedy_SaveParam_Api(JSPEEDY_TERM_PARAM terminal_param);
	
}
