package com.melmerio.l2;

/**
 * Static JNI bindings; the state between calls is held in the native library. GetLogItem_Api reads
 * the record loaded by the last ReadLogRecord_Api call, and GetELoadLogItem_Api reads the one
 * loaded by ReadELoadLogRecord_Api. Output values come back in int arrays because Java cannot pass
 * an int by reference. For the log item getters, olen[0] holds the buffer length going in and the
 * data length coming out, so set it again before each call. GetBalance_Api's 0xffffffff "no
 * balance" code arrives in Java as the int -1.
 */
public class qUICS {

	/**
	 * This runs once, when the class is first used. If the library cannot be found,
	 * UnsatisfiedLinkError escapes this initializer, and every later use of the class fails with
	 * NoClassDefFoundError.
	 */
	static
	{
		System.loadLibrary("qUICS");
	}

	/**
	 * Values written to pucPath[0] by InitApp_Api, telling which flow the transaction continues
	 * on.
	 */
	public static final int QUICS_PATH_PBOC = 1;
	public static final int QUICS_PATH_QUICS = 2;

	/**
	 * Values written to puiCVM[0] by VerifyCardholder_Api.
	 */
	public static final int QUICS_CVM_NO_CVM = 0;
	public static final int QUICS_CVM_SIGNATURE = 1;
	public static final int QUICS_CVM_ONLINE_PIN = 2;
	
	/*
	 * Description: Get qUICS algorithm version
	 * Parameters: none
	 * Return:		qUICS algorithm version string
	 */
	public static native String GetVersion_Api();

	/*
	 * Description: initialize qUICS
	 *
	 * Input:  none
	 *
	 * Output: none
	 *
	 * Return: 0: success, others: failure.
	 */
	public static native int Init_Api();

	/*
	 * Description: Terminal Preprocess function.
	 *
	 * Input:        AmtAuthStr        Authorized Amount string
	 *               AmtOtherStr        Other Amount string
	 *
	 * Output:        None
	 *
	 * Return:        Error Code
	 *               PBOC_RET_RELOAD    Algorithm parameter is error, should be reloaded.
	 *               PBOC_RET_ERROR    PreProcess parameter is wrong.
	 *               PBOC_RET_SUCCESS    Process successfully.
	 */
	public static native int PreProcess_Api(byte[] AmtAuthStr, byte[] AmtOtherStr);

	/*
	 * Description: Select Application.
	 *
	 * Parameters:    ppseStatus        PPSE status
	 *                bBeforeGPO        selection flag
	 *
	 * Return:        Error Code.
	 */
	public static native int SelectApp_Api(COMMON_PPSE_STATUS ppseStatus, int bBeforeGPO);

	/*
	 * Description: Initiate application processing.
	 *
	 * Input:        None
	 *
	 * Output:        pucPath        transaction path (QUICS_PATH_PBOC or QUICS_PATH_QUICS)
	 *
	 * Return:        Error Code
	 */
	public static native int InitApp_Api(int[] pucPath);

	/*
	 * Description: Read application data.
	 *
	 * Input:        None
	 *
	 * Output:        None
	 *
	 * Return:        Error Code
	 */
	public static native int ReadAppData_Api();

	/*
	 * Description: Off line data authentication.
	 *
	 * Input:        None
	 *
	 * Output:        None
	 *
	 * Return:        Error Code
	 */
	public static native int OfflineDataAuth_Api();

	/*
	 * Description: Verify Cardholder by CVM.
	 *
	 * Input:        None
	 *
	 * Output:        puiCVM        CVM result (QUICS_CVM_*)
	 *                puiDecision   decision result
	 *
	 * Return:        Error Code
	 */
	public static native int VerifyCardholder_Api(int[] puiCVM, int[] puiDecision);

	/*
	 * Description: Get qUICS terminal parameter
	 * Output:        QUICS_TERM_PARAM structure
	 */
	public static native void GetParam_Api(QUICS_TERM_PARAM param);

	/*
	 * Description: Set qUICS terminal parameter
	 * Input:        QUICS_TERM_PARAM structure
	 */
	public static native void SetParam_Api(QUICS_TERM_PARAM param);

	/*
	 * Description: Save qUICS terminal parameter
	 * Input:        QUICS_TERM_PARAM structure
	 */
	public static native void SaveParam_Api(QUICS_TERM_PARAM param);

	/*
	 * Description: Add application parameter
	 * Input:        QUICS_APPLIST structure
	 */
	public static native int AddApp_Api(QUICS_APPLIST param);

	/*
	 * Description: Gets application parameter
	 * Input:        Index
	 * Output:        QUICS_APPLIST structure
	 */
	public static native int GetApp_Api(int IDNum, QUICS_APPLIST param);

	/*
	 * Description: Delete application parameter
	 * Input:        AID of paramet
	 * Input:        AID Length of paramet
	 */
	public static native int DelApp_Api(byte[] AID, int AIDLen);

	/*
	 * Description: Clear application parameter
	 * Input:        none
	 */
	public static native void ClearApp_Api();

	/*
	 * Description: Select Application For Log.
	 *
	 * Parameters:    ppseStatus        PPSE status
	 *
	 * Return:        Error Code.
	 */
	public static native int SelectAppForLog_Api(COMMON_PPSE_STATUS ppseStatus);

	/*
	 * Description: Read Log Record Index from 0 to 9 The Log record will be analyzed and stored in a buffer.
	 *
	 * Input:        Index of Log Record
	 *
	 * Output:        None
	 *
	 * Return:		PBOC_RET_ERROR, failure;
	 * 				PBOC_RET_SUCCESS,successfully.
	 * 				-1 failed, because no record index
	 */
	public static native int ReadLogRecord_Api(int LogIndex);

	/*
	 * Description: Get the code of an Log Item of the record read before.
	 *
	 * Input:        ID of Log Item
	 *
	 * Output:        Buffer        the code of the Data Item
	 *                Using olen as input, the buffer length
	 *                Using olen as output, the code length
	 *
	 * Return:		Error Code
	 */
	public static native int GetLogItem_Api(int itemid, byte[] oBuff, int[] olen);

	/*
	 * Description: Read Log Record Index from 0 to 9 The Log record will be analyzed and stored in a buffer.
	 *
	 * Input:        Index of Log Record
	 *
	 * Output:        None
	 *
	 * Return:		RRC_SUCCESS, successfully;
	 * 				RRC_NOT_EXIST, record is not exist;
	 * 				others failed;
	 */
	public static native int ReadELoadLogRecord_Api(int LogIndex);

	/*
	 * Description: Get the code of an Log Item of the record read before.
	 *
	 * Input:        Item ID in log entry
	 *
	 * Output:        Buffer        the code of the Data Item
	 *                Using olen as input, the buffer length
	 *                Using olen as output, the code length
	 *
	 * Return:		RRC_SUCCESS, successfully;
	 * 				RRC_NOT_EXIST, Item is not exist;
	 * 				others failed;
	 */
	public static native int GetELoadLogItem_Api(int itemid, byte[] oBuff, int[] olen);

	/*
	 * Description: Get the Balance
	 *
	 * Output:        Buffer
	 *
	 * Return:        0  success
	 * 				0xffffffff no balance
	 * 				others failed;
	 */
	public static native int GetBalance_Api(byte[] oBuff);

	/*
	 * Description: BuzzerLed
	 *
	 * Return:      RET_SUCCESS     SUCCESS
	 * 				others failed;
	 */
	public static native int BuzzerLed();
}
