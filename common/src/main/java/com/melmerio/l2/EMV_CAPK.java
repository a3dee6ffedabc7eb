package com.melmerio.l2;

public class EMV_CAPK {
	public byte[] RID = new byte[5];		// RID的值，左填充
	public byte	KeyID;								// 公钥索引号Index，0 - 0xFF
	public byte	HashInd;							// Hash标志,0x01 - SHA-1
	public byte	ArithInd;							// CA密钥算法标志,0x01 - RSA
	/**
	 * This is a signed Java byte, so a 248-byte modulus reads as -8 unless masked with 0xFF.
	 */
	public byte ModulLen;							// CA公钥模数长度
	public byte[] Modul = new byte[248];			// CA公钥模数，从最高字节开始
	public byte	ExponentLen;						// CA公钥指数长度
	public byte[] Exponent = new byte[3];			// CA公钥指数值
	public byte[] ExpDate = new byte[3];			// CA公钥有效期，YYMMDD
	public byte[] CheckSum = new byte[20];				// 公钥校验和
}
