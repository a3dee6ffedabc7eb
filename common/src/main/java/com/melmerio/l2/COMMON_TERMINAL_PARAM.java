package com.melmerio.l2;

/**
 * Passed to GetParam_Api, SetParam_Api and SaveParam_Api; the array lengths set here are the only
 * size limits.
 */
public class COMMON_TERMINAL_PARAM {
	
	public byte[]	MerchName				=new byte[128];		//商户名称	ANS,...128
	public byte[]	MerchCateCode			=new byte[2];		//商户类型  N
	public byte[]	MerchId					=new byte[15];		//商户号
	public byte[]	TermId					=new byte[8];		//终端号		ANS,8
	public byte 	TerminalType;								//终端类型
	public byte 	TransCurrExp;								//交易货币指数
	public byte 	ReferCurrExp;								//参考货币指数
	public byte[]	ReferCurrCode			=new byte[2];		//参考货币代码
	public byte[]	CountryCode				=new byte[2];		//国家代码
	public byte[]	TransCurrCode			=new byte[2];		//交易货币代码
	public long		ReferCurrCon;								//参考货币转换
	public byte[]	AcquierId				=new byte[12];		//收单行标志
	public byte 	TransType;									//交易类型
	
}
