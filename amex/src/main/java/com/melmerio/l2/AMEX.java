/*
 * Binds Java to the native AMEX library, which is loaded once when the class is first initialized.
 * Static native methods expose the kernel steps and manage terminal parameters, dynamic limits and
 * the application list. DEKDET and ReferProc forward to the one static AmexCB held in cb, so
 * setCallback must run before either is reached; until then cb is null and they throw
 * NullPointerException.
 */
package com.melmerio.l2;

public class AMEX {
	public static final int AMEX_PATH_MCHIP = 1;//cl mchip process
	public static final int AMEX_PATH_MAGSTRIPE = 2;//mag-stripe mode,track process
	public static final int AMEX_CVM_NO_CVM = 0;
	public static final int AMEX_CVM_SIGNATURE = 1;
	public static final int AMEX_CVM_ONLINE_PIN = 2;
	public static final int AMEX_CVM_MOBILE = 3;
	public static final int AMEX_CVM_NA = 0xF;
	
	 static{
	 	// Runs once during class initialization; if the library cannot be found,
	 	// UnsatisfiedLinkError is thrown and the class cannot be used.
	 	System.loadLibrary("AMEX");
	 }
	 /**
	  * One callback is shared by all callers and threads; each setCallback call replaces it.
	  */
	 private static AmexCB cb;
	public static void setCallback(AmexCB c){
	 	cb = c;
	 }
	public static native String GetVersion_Api();                  //Get the version of amex library
	public static native String GetCheckSum_Api();//Get the CheckSum data of amex library                     
	public static native int Init_Api();
	public static native int PreProcess_Api(byte[] CLPPSE,byte[] PPSESelectRspData);
	public static native int SelectApp_Api(COMMON_PPSE_STATUS CurCard_Info);
	/**
	 * Java cannot pass an int by reference, so values come back through array elements.
	 */
	public static native int InitApp_Api(int[] PathType);
	public static native int ReadAppData_Api();
	public static native int ProcRestrictions_Api();
	public static native int OfflineDataAuth_Api();                 
	public static native int VerifyCardholder_Api(int []cvm);
	public static native int RiskManagement_Api();
	public static native int TermActAnalyse_Api(int[] bForceOnline);
	public static native void GetParam_Api(AMEX_TERM_PARAM sTR);
	public static native void SetParam_Api(AMEX_TERM_PARAM sTR);
	public static native void SaveParam_Api(AMEX_TERM_PARAM sTR);
	public static native int AddDynLimit_Api(int encrypt,AMEX_SETS_DYNLIMITS sDynLimt);
	public static native int AddDefaultDynLimit_Api(AMEX_SETS_DYNLIMITS sDynLimt);
	public static native int GetDynLimit_Api(int index,AMEX_SETS_DYNLIMITS sDynLimt);
	public static native int DelDynLimit_Api(int index);
	public static native int ClearDynLimit_Api();
	public static native int AddApp_Api(AMEX_APPLIST AppList);
	public static native int GetApp_Api(int index,AMEX_APPLIST AppList);
	public static native int DelApp_Api(byte[] Name,int NameLen);
	public static native void ClearApp_Api();
	public static native int GetTrack1_Api(byte[] output,int[] outputLen);
	public static native int GetTrack2_Api(byte[] output,int[] outputLen);
	
	/**
	 * Private and never called from Java, so only native code reaches it through JNI.
	 */
	private static int DEKDET(int index, byte[] data, int len, byte[] output){
		return cb.DEKDET(index, data, len, output);
	}
	public static int ReferProc(){
		return cb.ReferProc();
	}
}
