/*
 * Java side of the native library "Common", which is loaded once when the class initialises. It
 * holds constants for card types, online outcomes, transaction types and error codes. It declares
 * native methods for card-type setup, PPSE selection, TLV data, blacklist, CA key and
 * key-revocation tables, terminal parameters and debug logs. Three private methods have no Java
 * caller here and only forward to the single CommonCB held in a static field, so setCallback must
 * run before any of them is reached. nCanStop is shared static state written through
 * SetPiccCancelStatus.
 */
package com.melmerio.l2;

import com.melmerio.trans.api.constants.GlobalConstants;

public class Common {
	public static final byte MAX_APPNAME_LEN= 33;

	public static final byte PEDICCARD			= 0x01;	//接触式国内卡
	public static final byte EXICCARD			= 0x02;	//接触式国际卡
	public static final byte PEDPICCCARD		= 0x03;	//非接国内卡
	public static final byte EXPICCCARD		= 0x04;	//非接国际卡

	/* APP WaveIn parameter */
	public static final byte PART_MATCH			= 0;
	public static final byte FULL_MATCH			= 1;

	/*Online Flag */
	public static final byte ONLINE_APPROVE	= 0;	//联机成功
	public static final byte ONLINE_FAILED		= 1;  	//联机失败
	public static final byte ONLINE_REFER		= 2;	//联机呼叫(发卡行呼叫)
	public static final byte ONLINE_DENIAL		= 3;	//联机拒绝(发卡行拒绝)
	public static final byte ONLINE_ABORT		= 4;	//放弃联机
    /**
     * These are ints, while the ONLINE_ values are bytes, and REFER_APPROVE (1) and REFER_DENIAL
     * (2) share numbers with ONLINE_FAILED and ONLINE_REFER, so the two sets must not be mixed in
     * one variable.
     */
    public static final int  REFER_APPROVE     = 1;
    public static final int REFER_DENIAL      = 2;

	/*Transaction Type*/
	public static final byte TRAN_TYPE_GOODS		= 0;	//消费
	
	public static final byte TRAN_TYPE_CASH		= 1;	//现金业务
	
	public static final byte TRAN_TYPE_DEBITS_ADJUST= 2;	//借计调账
	
	public static final byte TRAN_TYPE_CASHBACK	= 9;	//指定金额进行现金消费
	
	/**
	 * The transaction-type values are written in decimal; in hex this one and those after it are
	 * 0x20, 0x21, 0x31, 0x40 and 0x50.
	 */
	public static final byte TRAN_TYPE_RETURNS		= 32;	//退货
	
	public static final byte TRAN_TYPE_DEPOSITS	= 33;	//存款
	
	public static final byte TRAN_TYPE_INQUIRY		= 49;	//查询
	
	public static final byte TRAN_TYPE_TRANSFER	= 64;	//转账
	
	public static final byte TRAN_TYPE_PAYMENT		= 80;	//支付(小费、电话费等其他业务),要求金额为0
	
	// EMV错误码
	public static final int EMV_OK					= 0x00;
	/**
	 * Every error constant in this class is negative and EMV_OK is zero, so a negative result from
	 * these codes means failure; the codes come in separate bands (-2 to -16, -21 to -32, -101 to
	 * -105, -111 to -117, -201 to -203).
	 */
	public static final int ERR_EMVRSP			= -2;		//后台应答失败
	public static final int ERR_APPBLOCK			= -3;		//应用已锁
	public static final int ERR_NOAPP				= -4;		//无应用
	public static final int ERR_USERCANCEL		= -5;		//用户取消
	public static final int ERR_TIMEOUT			= -6;		//超时
	public static final int ERR_EMVDATA			= -7;		//EMV数据错
	public static final int ERR_NOTACCEPT			= -8;		//不接受
	public static final int ERR_EMVDENIAL			= -9;		//拒绝

	public static final int ERR_KEYEXP				= -10;		//密钥不存在
	public static final int ERR_NOPINPAD			= -11;		//无密码键盘
	public static final int ERR_NOPIN				= -12;		//未输密码(用户只按确认键)
	public static final int ERR_CAPKCHECKSUM		= -13;		//CAPK校验错误
	public static final int ERR_NOTFOUND			= -14;		//数据未找到
	public static final int ERR_NODATA				= -15;		//无数据
	public static final int ERR_OVERFLOW			= -16;		//数据溢出

	public static final int ERR_ICCCMD				= -21;		//卡命令失败
	public static final int ERR_ICCBLOCK			= -22;		//卡锁卡
	public static final int ERR_USECONTACT			= -25;		//应使用接触式
	public static final int ERR_APPEXP				= -26;		//应用过期
	public static final int ERR_BLACKLIST			= -27;		//黑名单
	public static final int ERR_USEOTHERCARD		= -28;		//应使用其它界面
	public static final int ERR_UNSUPPORTED		= -32;		//不支持

	public static final int ERR_FILE				= -101;		//文件错误
	public static final int ERR_PARAM				= -102;		//参数错误
	public static final int ERR_PINBLOCK			= -103;		//PIN Block错误
	public static final int ERR_DATA_EXIST			= -104;		//数据已存在
	public static final int ERR_AGAIN				= -105;		//重新操作

	public static final int ERR_ICCINSERTED		= -111;		//卡已存在(此时不能激活PICC)
	public static final int ERR_SEEPHONE			= -112;		//查看手机
	public static final int ERR_CLNOTALLOWED		= -113;		//不允许电子现金交易
	public static final int ERR_SELECTNEXT			= -114;		//选择下一应用
	public static final int ERR_NOAMOUNT			= -115;		//未输入交易金额
	public static final int ERR_APPEXPOL			= -116;
	public static final int ERR_SEEPHONEAUTH		= -117;

	public static final int ERR_READ_LAST_REC		= -201;		//读取最后一条记录
    public static final int ERR_DENIALFORECC        =-202;
	public static final int ERR_LOADDLL				= -203;		//加载DLL错误

	/**
	 * Starts at 1; in this class only SetPiccCancelStatus writes it, and no Java code here reads
	 * it.
	 */
	public static int nCanStop = 1;

	/**
	 * Null until setCallback runs; the forwarding methods below dereference it with no check and
	 * would throw NullPointerException.
	 */
	private static CommonCB cb;

	static {
		// Runs once at class initialisation, before any native method can be bound; if the library
		// cannot be found, the first use of Common fails with UnsatisfiedLinkError and later uses
		// fail with NoClassDefFoundError.
		System.loadLibrary("Common");
	}

	/**
	 * Replaces any earlier callback, and the one stored here serves every forwarding method in the
	 * class.
	 */
	public static void setCallback(CommonCB callback){
		cb = callback;
	}


/**********************************Common API******************************************************/
	public static native String GetVersion_Api();
	public static native int Init_Api();
	public static native int SetIcCardType_Api(byte bCardType, byte pedDriveMode);
	public static native int GetIcCardType_Api();
	public static native int SelectPPSE_Api(COMMON_PPSE_STATUS stPpseStatus);
	public static native int SetTLV_Api(int nTagValue, byte[] pbTagData, int nTagLen);
	/**
	 * pnTagLen is an array, so the native side can hand back the tag length through its first
	 * element.
	 */
	public static native int GetTLV_Api(int nTagValue, byte[] pbTagData, int[] pnTagLen);
	public static native int GetTagAttr_Api(int nTagValue);
	
	public static native void ClearBlackList_Api();
	public static native int AddBlackList_Api(String psPan, byte bPanNo);
	public static native int DelBlackList_Api(String psPan, byte bPanNo);
	public static native int GetBlackList_Api(int nIndex, byte[] psPan, byte[] pbPanNo);
	
	
	public static native int AddCapk_Api(EMV_CAPK stCapk);
	public static native int GetCapk_Api(int nIndex, EMV_CAPK stCapk);
	public static native int SearchCapk_Api(EMV_CAPK stCapk, byte[] psRid, byte bKeyID);
	public static native int DelCapk_Api(byte bKeyID, byte[] psRid);
	public static native int CheckCapk_Api(byte[] psRid, byte[] psKeyChecksum);
	public static native void ClearCapk_Api();
	
	public static native int AddIPKRevoke_Api(byte[] psRid, byte bKeyID, byte[] psSerial);
	public static native int GetIPKRevoke_Api(int nIndex, byte[] psRid, byte[] pbKeyID, byte[] psSerial);
	public static native int DelIPKRevoke_Api(byte[] psRid,byte bKeyID, byte[] psSerial);
	public static native void ClearIPKRevoke_Api();
	
	public static native void GetParam_Api(COMMON_TERMINAL_PARAM stDefaultParam);
	public static native void SetParam_Api(COMMON_TERMINAL_PARAM stDefaultParam);
	public static native void SaveParam_Api(COMMON_TERMINAL_PARAM stDefaultParam);
		
	public static native void DbgEN_Api(int nEnable);
	/**
	 * pLogLen is an int array for the same reason: the length comes back through the array, not
	 * the return value.
	 */
	public static native int DbgReadLog_Api(byte[] pLog, int[] pLogLen);
	public static native void DbgDelLog_Api();
	public static native int DbgGetFileLen_Api();
	public static native int DbgReadLogByPosLen_Api(int nPos, byte[] pLog, int[] pLogLen);

	/**
	 * Has no Java caller in this class; it returns whatever the registered CommonCB returns for
	 * the given buffer.
	 */
	private static int GetDateTime(byte[] Output){
		return cb.GetDateTime(Output);
	}

	private static int ReadSN(byte[] Output){
		return cb.ReadSN(Output);
	}

	/**
	 * Passes the tag, the buffer and its size limit through unchanged to the callback.
	 */
	private static int GetUnknowTLV(int Tag, byte[] Output, int OutputBufMaxLen){
		return cb.GetUnknowTLV(Tag,Output,OutputBufMaxLen);
	}
	
	/**
	 * Stores any int as given, with no range check.
	 */
	public static void SetPiccCancelStatus(int nCanel){
		nCanStop = nCanel;
	}
	
	/**
	 * getBytes uses the platform default charset, so for non-ASCII paths the byte count can exceed
	 * the character count. It returns 1 whenever the copy succeeds, does not report the number of
	 * bytes copied and writes no terminating zero. The three println calls write to standard
	 * output on every call.
	 */
	public static int GetCurrentPath(byte[] psPath){
		System.out.println("jnimsg-111");
		System.out.println(GlobalConstants.CurAppDir);
		System.out.println("jnimsg-222");
		// psPath must hold all of CurAppDir's bytes or arraycopy throws. Bytes beyond the
		// copied part are left as they were.
		byte[] path = GlobalConstants.CurAppDir.getBytes();
		System.arraycopy(path, 0, psPath, 0, path.length);
		return 1;
	}
}
