package com.melmerio.l2;

public class PAYWAVE_APPLIST 
{
	/**
	 * Fixed 16-byte buffer; AidLen gives how many of its bytes are meaningful, so keep AidLen no
	 * greater than 16.
	 */
	public byte[] AID = new byte[16];
	public byte AidLen;
	public int TermFloorLimit;          // Floor limit
	public byte SelFlag;                // Partial Matching / Full Matching
	// 0: Partial Matching   1: Full Matching
	// Processing Control
	public byte bStatusCheck;           // Check Application Status
	public byte bZeroAmtCheck;          // Support zero amount
	public byte ZeroAmtCheckOpt;        // Support zero amount option
	// 0: Any amount 	1: No zero amount	2: Zero amount only
	public byte bTransLimitCheck;       // Check transaction limit
	public byte bCVMLimitCheck;         // Check CVM required transaction limit
	public byte bFloorLimitCheck;  	   // Check Floor limit
	public byte bHasFloorLimit;   	   // Card has floor limit
	public int TransLimit;              // Transaction Limit
	public int CVMLimit;                // CVM required transaction limit
	public int FloorLimit;              // Floor limit
	/**
	 * Java bytes are signed: a priority of 0xC8 reads back as -56, so mask with & 0xFF before
	 * comparing or sorting.
	 */
	public byte priority;               // application priority
	public byte[] reserved = new byte[127];
	public byte bCLAppNotAllowed;					// PayWave Contactless Application Not Allowed flag
	public byte[] TTQ = new byte[4];  	// TTQ
}
