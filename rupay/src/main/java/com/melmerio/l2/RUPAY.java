/*
 * Binds a native RuPay kernel, loaded from the RUPAY library when the class initializes, to static
 * Java methods. Callers pass transaction-type and code constants plus RUPAY_TERM_PARAM and
 * RUPAY_APPLIST objects into these methods. The private IoCtrl bridge hands each request to the
 * single static callback set through setCallback.
 */
package com.melmerio.l2;

public class RUPAY {
	
	/**
	 * Transaction-type codes are stored as raw bytes, and their values are not contiguous, so they
	 * cannot serve as array indices.
	 */
	public static final byte TRAN_TYPE_GOODS 		= 0x00;
	public static final byte TRAN_TYPE_CASH 		= 0x01;
	public static final byte TRAN_TYPE_DEBITS_ADJUST= 0x02;
	public static final byte TRAN_TYPE_CASHBACK 	= 0x09;
	public static final byte TRAN_TYPE_RETURNS 		= 0x20;
	public static final byte TRAN_TYPE_DEPOSITS 	= 0x21;
	public static final byte TRAN_TYPE_MONEYADD 	= 0x28;
	public static final byte TRAN_TYPE_INQUIRY 		= 0x31;
	public static final byte TRAN_TYPE_VOID 		= 0x34;
	public static final byte TRAN_TYPE_TRANSFER 	= 0x40;
	public static final byte TRAN_TYPE_PAYMENT 		= 0x50;
	
    /**
     * The GET and CVM groups both use 0, 1 and 2, so a value has meaning only alongside the group
     * it came from.
     */
    public final static int RUPAY_GET_POSENTRYMODE  			                      = 0;
    public final static int RUPAY_GET_BATCHCAPTUREINFO          				      = 1;
    public final static int RUPAY_GET_ADVICESUPPORTINFO            				      = 2;
	
	public final static int RUPAY_CVM_NO_CVM			= 0;
    public final static int RUPAY_CVM_SIGNATURE			= 1;
    public final static int RUPAY_CVM_ONLINE_PIN		= 2;
	

	static {
		// This runs once, when the class initializes. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("RUPAY");
	}

	/**
	 * All callers share this field. setCallback must run before IoCtrl is reached, or the forward
	 * throws NullPointerException, and a later setCallback replaces the earlier callback.
	 */
	private static RUPAYCB cb = null;

	public static void setCallback(RUPAYCB callback) {
		cb = callback;
	}

	public native static String GetVersion_Api();
	
	public native static byte[] GetKernelCheckSum_Api();
	
	public native static byte[] GetConfigCheckSum_Api();
	
	public native static int PreProcess_Api(byte[] tag, byte[] outcome);
	
	public native static int Init_Api();

	public native static void Clear_Api();

	public native static int SelectApp_Api(int method, COMMON_PPSE_STATUS ppseStatus);

	public native static int InitApp_Api();
	
	public native static int ReadAppData_Api();
    
    public native static int OfflineDataAuth_Api();
    
    public native static int ProcRestrictions_Api();
    
    /**
     * Java passes int by value, so array parameters such as status are the only way, besides the
     * return value, for native code to hand values back.
     */
    public native static int VerifyCardholder_Api(int[] status);
	
    public native static int RiskManagement_Api();
    
	public native static int TermActAnalyse_Api(int[] iacCode, int[] status);
	
	public native static int ChkIf2ndTap_Api(int terminalModeTag, int mode, byte[] data);
	
	public native static int Complete_Api(byte cid, byte[] arqc, byte[] scriptTag, int scriptLen, byte[] tag9F5B, int tag9F5BLen, byte[] isReferralReq, int isReferralReqLen);

	public native static int GetScriptResult_Api(byte[] tag, int[] tagLen);
	
	public native static void GetParam_Api(RUPAY_TERM_PARAM param);
	
	public native static void SetParam_Api(RUPAY_TERM_PARAM param);
	
	public native static void SaveParam_Api(RUPAY_TERM_PARAM param);

	public native static int AddApp_Api(RUPAY_APPLIST app);
	
	public native static int GetApp_Api(int index, RUPAY_APPLIST app);
	
	public native static int DelApp_Api(byte[] id, int len);
	
	public native static void ClearApp_Api();

	// Called from the native kernel; forwards to the registered callback.
	private static void IoCtrl(int ctrlcmd, byte[] outin_data) {
		cb.IoCtrl(ctrlcmd, outin_data);
	}
}
