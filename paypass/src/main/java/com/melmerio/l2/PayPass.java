package com.melmerio.l2;

public class PayPass{
    public static final int PAYPASS_PATH_MCHIP = 0x01;
    public static final int PAYPASS_PATH_MAGSTRIPE = 0x02;

    public static final int PAYPASS_CVM_NO_CVM = 0x00;
    public static final int PAYPASS_CVM_SIGNATURE = 0x01;
    public static final int PAYPASS_CVM_ONLINE_PIN = 0x02;
    public static final int PAYPASS_CVM_CCV = 0x03;
    /** 不适用 */
    public static final int PAYPASS_CVM_NA = 0x0F;

    /** 存储EI */
    public static final int DD_TYPE_EI = 0x00;
    /** 除存储EI之外，还需存储2/3磁道 */
    public static final int DD_TYPE_FULL = 0x01;

	static {
		// If this load fails, class initialization fails and none of the native methods below can
		// be called.
		System.loadLibrary("PayPass");
	}
	
	//封装实现
	public static void setCallback(PayPassCB paypassCb)
	{
		// cb is static, so one callback serves the whole process and a later call replaces the
		// earlier one.
		cb = paypassCb; 
	}
	private static PayPassCB cb;

	/**
	 * 获得库版本号
	 * @return 库版本号
	 */
	public static native String GetVersion_Api();

	/**
	 * 初始化
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int Init_Api();

	public static native int PreProcess_Api(byte[] outData, byte[] outData2);

	/**
	 * 选择PPSE
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int SelectApp_Api(COMMON_PPSE_STATUS ppseStatus);
	/**
	 * 初始化应用
	 * @param aidList 返回应用列表信息
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int InitApp_Api(int[] aidList);
	/**
	 * 读取卡片数据
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int ReadAppData_Api();
	/**
	 * 处理限制
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int ProcRestrictions_Api();
	/**
	 * 持卡人校验
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int VerifyCardholder_Api(int[] cvmResult);
	/**
	 * 终端行为分析
	 * @return == 0 正确，!= 0 错误
	 */

	public static native int TermActAnalyse_Api();
	/**
	 * 卡行为分析
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int CardActAnalyse_Api(int[] Trace);
	/**
	 * 完成交易
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int CompleteTrans_Api(int[] Trace);

	/**
	 * 处理磁条交易
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int ProcMSTrans_Api();
	/**
	 * 完成磁条交易
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int CompleteMSTrans_Api(int[] trace);
	/**
	 * 获得交易结果
	 * @param outcome 交易结果，返回使用
	 */
	public static native void GetOutcome_Api(PAYPASS_OUTCOME outcome);
	/**
	 * 清除tornRecord
	 * @return TornRecord数据
	 */
	public static native PAYPASS_TORN_RECORD CleanTornRecord_Api();
	/**
	 * 清除全部tornRecord
	 */
	public static native void CleanAllTornRecord_Api();
  
	public static native void GetParam_Api(PAYPASS_TERM_PARAM param);
	public static native void SetParam_Api(PAYPASS_TERM_PARAM param);
	public static native void SaveParam_Api(PAYPASS_TERM_PARAM param);
	public static native void GetDEParam_Api(PAYPASS_DE_PARAM deParam);
	public static native void SetDEParam_Api(PAYPASS_DE_PARAM param);
	public static native void SaveDEParam_Api(PAYPASS_DE_PARAM param);
	/**
	 * 增加应用
	 * @param app 应用参数
	 * @return == 0 正确，!= 0 错误
	 */

	public static native int AddApp_Api(PAYPASS_APPLIST app);
	/**
	 * 获得应用
	 * @param index 第几个应用
	 * @param app 应用参数，返回使用
	 * @return == 0 正确，!= 0 错误
	 */

	public static native int GetApp_Api(int index, PAYPASS_APPLIST app);
	/**
	 * 删除应用
	 * @param aid	AID
	 * @param aidlen	AID长度
	 * @return == 0 正确，!= 0 错误
	 */
	public static native int DelApp_Api(byte[] aid, int aidlen);
	/**
	 * 清除所有应用
	 */
	public static native void ClearApp_Api();

	/**
	 * 添加调试tag
	 */
	public static native void AddDetTag(int[] tagArrary, int nTagCount);
	public static native void AddDetTag_Clear();
	/**
	 * 调试
	 * @param tag	tag
	 * @param value tag值
	 */
	public static native void DET_Api(int tag, byte[] value);

	public static native int BuzzerLed();

	//inFlag 0为Demo，1为Com
	public static native int SetDEFlag(int inFlag);

	// 由本地库回调，转交给已设置的回调对象
	private static int DEKDET(int inType, byte[] inBuf, int inLen, byte[] outData)
	{
		// Throws NullPointerException if setCallback was never called. Set the callback before any
		// native call that can reach this.
		return cb.DEKDET(inType, inBuf, inLen, outData);
	}
	// 由本地库回调，不做处理
	private static void DebugIccCommand(APDU_SEND_EMV sendEmv, APDU_RESP_EMV respEmv, int icc_id)
	{
	}
}
