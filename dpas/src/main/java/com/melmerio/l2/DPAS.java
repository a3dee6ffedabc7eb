package com.melmerio.l2;

/**
 * Static bindings to the native DPAS kernel; all transaction state lives on the native side.
 * Init_Api runs once, then each card goes through PreProcess_Api, SelectApp_Api, InitApp_Api,
 * ReadAppData_Api, OfflineDataAuth_Api, VerifyCardholder_Api, ProcRestrictions_Api,
 * TermActAnalyse_Api and finally Completion_Api. Single-element int[] arguments carry values back
 * from native code, as PdolLen_u does.
 */
public class DPAS {

	/**
	 * Path codes for the TransPah_u argument of Completion_Api, where 0x1 is the EMV path.
	 */
	public final static int DPAS_PATH_EMV = 1;
	public final static int DPAS_PATH_MS = 2;
	/**
	 * MS and ZIP share the value 2, so a comparison against either constant also matches the
	 * other. Completion_Api documents 0x2 as the zip path.
	 */
	public final static int DPAS_PATH_ZIP = 2;
	
	/**
	 * CVM codes for the CvmResult_u argument of Completion_Api, which lists the same 0 to 3
	 * mapping.
	 */
	public final static int DPAS_CVM_NO_CVM = 0;
	public final static int DPAS_CVM_SIGNATURE = 1;
	public final static int DPAS_CVM_ONLINE_PIN = 2;
	public final static int DPAS_CVM_MOBILE = 3;
	static {
        // Every native method depends on this load. If the library cannot be found,
        // UnsatisfiedLinkError escapes class initialization, and later uses of the class fail with
        // NoClassDefFoundError.
        System.loadLibrary("dpas");
    }
	/**
     * Get Lib Dpas Version's Information
     *
     * @return Lib Dpas Version's information
     */
    public static native String GetVersion_Api();
    
    /**
     * Initializes the Kernel once. Parameters need to be set.
     *
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  Init_Api();
    /**
     * User has activated the contactless payment application. Agrees with the device to start the transaction.
     *
     *   APP may start detecting the card when the function returns "DPAS_RET_SUCCESS".
     *  @param TermParam_u: 1) NULL: Use the parameters that have been configured 2) Non-NULL: Reconfigure the parameters including TermCaps, AdditionalTermCaps, CardDataIntput, and CVMCap. If fails, use the parameters previously configured.
     * @param ppseName_u: Point to a global PPSE name,        if return DPAS_RET_PPSE_ERROR, no further processing is required from the APP side.
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int PreProcess_Api(byte []TermParam_u, byte []ppseName_u);

    /**
     * After detecting the card and before Kernel selects the application, external API needs to be called for selecting the application.
     *
     * @param pAppSelStatus_u:Application Selection status
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int SelectApp_Api(COMMON_PPSE_STATUS pAppSelStatus_u);

    /**
     * API is called after the Kernel performs the application selection and before the Kernel reads the data.
     *
     * @param PdolLen_u             : To store the length of the PDOL returned by the card
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int InitApp_Api(int[] PdolLen_u);

    /**
     * This API reads the data after the Kernel initializes the application. All file identifiers, record identifiers, or tags that need to be read will be read by this API.
     *
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int ReadAppData_Api();

    /**
     * This API performs the offline data authentication. The authentication has already been performed by the other modules. This module only checks and stores the results.
     *
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  OfflineDataAuth_Api();

    /**
     * The bypass is controlled by EMV L2 parameter.
     *
     * @param CvmParm_u             : If continues authentication returns to APP the parameter of VerifyCardholder function
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  VerifyCardholder_Api(int[] CvmParm_u);

    /**
     * This API performs the process restrictions after CVM processing. This API can be used to verify the application valid date, application effective date, and other restrictions in the future.
     *
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int ProcRestrictions_Api();

    /**
     * This API is used to perform terminal action analysis.
     *
     * @param TermOnlineCtrl_u                    0x1:button for offline containing issuer data;
     *                                                0x2:button for force online
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int TermActAnalyse_Api(int[] TermOnlineCtrl_u);

    /**
     * This API completes the transaction. The phone application can use this API to input the transaction type.
     *
     * @param TransPah_u                0x1:dpas;  0x2:zip
     * @param CvmResult_u               0:no cvm, 1:signature, 2:online pin, 3:mobile
     * @param Tags_u                   returned data tags
     * @return DAPS_SUCC; -1: DAPS_RET_FALSE; -2: DAPS_RET_BAD_PARAM
     */
    public static native int Completion_Api(int TransPah_u, int CvmResult_u, int[] Tags_u);

    /**
     * Kernel executes the Issuers script message data returned by the bank/Issuer. This API has one input parameter: Issuer Data.
     *
     * @param scriptDataLen             Issuer script data length
     * @param scriptData_u                Issuer script data
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  ProcIssuerUpdate_Api(int scriptDataLen, byte[] scriptData_u);

    /**
     * Obtains the script processing result.
     *
     * @param ScriptID_u  Script id
     * @param scriptResult_u returned scriptresult
     */
    public static native void  GetScriptResult_Api(int[] ScriptID_u, byte scriptResult_u[]);

    /**
     * get param
     *
     * @param pParam param pointer that need to be get
     */
    public static native void  GetParam_Api(DPAS_TERM_PARAM pParam);
    /**
     * set param
     *
     * @param pParam param pointer that need to be set
     */
    public static native void  SetParam_Api(DPAS_TERM_PARAM pParam);
    /**
     * save param to flash
     *
     * @param pParam param pointer that need to be set
     */
    public static native void  SaveParam_Api(DPAS_TERM_PARAM pParam);
    //--------------------app list
    /**
     * Add EMV application to the library L2.
     *
     * @param pApp param pointer that need to add to applist
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  AddApp_Api(DPAS_APPLIST pApp);
    /**
     * Get EMV application from the library L2.
     *
     * @param index  Index in the Applist
     * @param pApp param pointer that need to get from applist
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  GetApp_Api(int index, DPAS_APPLIST pApp);

    /**
     * delete EMV application from the library L2.
     *
     * @param AID   application identifier
     * @param len     application identifier length
     * @return DAPS_SUCC: suc, others: error code
     */
    public static native int  DelApp_Api(byte[]AID, int len);

    /**
     * clear whole Applist
     *
     */
    public static native void ClearApp_Api();

    public static native int  BuzzerLed();
}
