package com.melmerio.l2;

/**
 * Static wrapper over the native PayWave kernel; every method here is a JNI call. Parameters typed
 * int[] carry results back, since Java passes int by value, so pass an allocated array. Native
 * code cannot resize a Java array, so size byte and int arrays that receive output for the largest
 * result expected. Where a length travels beside an array, as dataLen or AidLen, keep it no
 * greater than that array's length.
 */
public class PayWave 
{
	//CVM
	public static final int PAYWAVE_CVM_NO_CVM = 0x00;
	public static final int PAYWAVE_CVM_SIGNATURE = 0x01;
	public static final int PAYWAVE_CVM_ONLINE_PIN = 0x02;
	
	//Transaction paths
	public static final int PAYWAVE_PATH_QVSDC = 0x01;
	public static final int PAYWAVE_PATH_MSD = 0x02;
	
	
	
	/**
	 * Runs once, when the class is first initialized. If the PayWave native library cannot be
	 * found, an UnsatisfiedLinkError is thrown here and later uses of this class fail with
	 * NoClassDefFoundError.
	 */
	static 
	{
		System.loadLibrary("PayWave");
	}
	
	/**
	* Get version of PayWave Kernel
	* @return
	*/
	public static native String PayWave_GetVersion_Api();

	/**
	* Get checksum value of PayWave Kernel
	* @return
	*/
	public static native String PayWave_GetCheckSum_Api();

	/**
	* Intialize PayWave application
	* @return  0: Success
	* 			 Other : Fail
	*/
	public static native int PayWave_Init_Api();
	/**
	* Partial Select Paywave application	inteface
	* @return
	*/
	public static native int PayWaveTransPart();

	/**
	* Pre-Processing of PayWave transaction
	 * @param TransData In order to support fMSD, the implementation of TransData
	* must have some modifications. TransData[0] is defined as ucCardScheme, as
	* follows:
	*  #define CONTACTCARD 0x00
	*  #define PAYPASSCARD 0x01 //AMEX SpeedPass and Amex ExpressPay also mapped
	*  #define PAYWAVECARD 0x02
	*  #define QPBOCCARD 0x03 //QuicPasss Phase II, QuicPasss Phase I,
	*  //Flash Over Paywave/ Paypass, Flash Over Paywave/QuickPass
	*  #define ZBCARD 0x04 //Flash Over ZB
	* @param result  0: pass
	*                 Other: fail
	* @return
	*/
	public static native int PayWave_PreProcess_Api(byte[] TransData, byte[] result);

	/**
	* Select PayWave application
	* @param status
	* @return
	*/
	public static native int PayWave_SelectApp_Api(COMMON_PPSE_STATUS status);

	/**
	* PayWave Application Initialization
	 * @param pPath      [OUT]    Transaction Paths
	*        PAYWAVE_PATH_QVSDC    -- qVSDC Transaction
	*        PAYWAVE_PATH_MSD      -- Magstripe Transaction
	* @return
	*/
	public static native int PayWave_InitApp_Api(int[] pPath);

	/**
	* Read Application Data
	* @return
	*/
	public static native int PayWave_ReadAppData_Api();

	/**
	* Offline Data Authentication
	* @return
	*/
	public static native int PayWave_OfflineDataAuth_Api();

	/**
	* Processing Restrictions
	* @return
	*/
	public static native int PayWave_ProcRestrictions_Api();

	/**
	* CVM Handling
	 * @param pCVM        [OUT]    CVM Type
	*        PAYWAVE_CVM_NO_CVM       -- No CVM
	*        PAYWAVE_CVM_SIGNATURE    -- Signature
	*        PAYWAVE_CVM_ONLINE_PIN   -- Online PIN
	 * @param pEcrFlag    [OUT]    ECR Flag
	*        1: Should offer fast mode for tip at POS
	*        2: Should offer normal mode for tip at POS
	 * @return
	*/
	public static native int PayWave_VerifyCardholder_Api(int[] pCVM, int[] pEcrFlag);

	/**
	* Terminal Action Analysis, include CID and Selection status
	 * @param cid
	 * @param selectionStatus
	 * @param pPath
	 * @param result
	 * @return  CTC_PASS  						   Transaction Success
	 *        CTC_FAIL Transaction Fail
	 *        CTC_REMOVECARD 			   Did not remove card
	*/
	public static native int PayWave_Completion_Api(int cid, int selectionStatus, int pPath, int[] result);

	/**
	* Process Issuer Script
	 * @param vcryType     Wave Two or Three
	 * @param pData        Data
	 * @param dataLen      Data length
	 * @param result       Refer to TLV of tag_result_code and tag_result_data
	 * @return
	*/
	public static native int PayWave_ProcIssuerUpdate_Api(int vcryType, byte[] pData, int dataLen, byte[] result);

	/**
	* Get script result code which included the output data
	 * @param pCode        Script Result Code
	 * @param pData        Data encoded by TLV protocol
	*/
	public static native void PayWave_GetScriptResult_Api(int[] pCode, byte[] pData);

	/**
	* Get terminal parameter
	 * @param TermParam
	*/
	public static native void PayWave_GetParam_Api(PAYWAVE_TERM_PARAM TermParam);

	/**
	* Set terminal parameter
	 * @param TermParam
	*/
	public static native void PayWave_SetParam_Api(PAYWAVE_TERM_PARAM TermParam);

	/**
	* Save terminal parameter
	 * @param TermParam
	*/
	public static native void PayWave_SaveParam_Api(PAYWAVE_TERM_PARAM TermParam);

	/**
	* Add application parameter
	 * @param pApp
	 * @return  0: Failed: Parameter buffer is full
	*         	   1: Success
	*/
	public static native int PayWave_AddApp_Api(PAYWAVE_APPLIST pApp);

	/**
	* Get application parameter
	 * @param nAppNo
	 * @param pApp
	 * @return  0: Failed: No such AID
	*         	   Other: Return the number of applications
	*/
	public static native int PayWave_GetApp_Api(int nAppNo, PAYWAVE_APPLIST pApp);

	/**
	* Delete application parameter
	 * @param pAid
	 * @param AidLen
	 * @return  1: Success
	*         	   0: Failed: Parameter buffer is empty
	*/
	public static native int PayWave_DelApp_Api(byte[] pAid, int AidLen);

	/**
	* Clear application parameter
	*/
	public static native void PayWave_ClearApp_Api();

	/**
	* Add PID parameter
	 * @param pPid
	 * @return  0: Failed, PID buffer is full
	*          	1: Success
	*/
	public static native int PayWave_AddPID_Api(PAYWAVE_PID_PARAM pPid);

	/**
	* Get PID parameter
	 * @param nAppNo
	 * @param pPid
	 * @return  0: Failed, no such PID
	*        	   Other: Return the number of PID parameter
	*/
	public static native int PayWave_GetPID_Api(int nAppNo, PAYWAVE_PID_PARAM pPid);

	/**
	* Delete PID parameter
	 * @param pIndex
	 * @param IndexLen
	 * @return  1: Success
	*         	   0: Failed, no such application
	*/
	public static native int PayWave_DelPID_Api(byte[] pIndex, int IndexLen);

	/**
	* Clear all PID parameters
	*/
	public static native void PayWave_ClearPID_Api();

}
