package com.melmerio.l2;

/**
 * Holds the same check flags and limits as PAYWAVE_APPLIST, keyed by Index instead of an AID, and
 * without priority or TTQ.
 */
public class PAYWAVE_PID_PARAM 
{
	public byte[] Index = new byte[16];	        // PID index
	public byte 	 IndexLen;			    // PID length
	// Processing Control
	public byte  bStatusCheck;           	// Check Application Status
	// Zero Amount
	public byte  bZeroAmtCheck;          	// Support zero amount
	public byte  ZeroAmtCheckOpt;        	// Support zero amount option
	// 0: Any amount 	1: No zero amount	2: Zero amount only
	public byte  bTransLimitCheck;       // Check transaction limit
	public byte  bCVMLimitCheck;         // Check CVM required transaction limit
	// Floor Limit
	public byte  bFloorLimitCheck;  	 	// Check Floor limit
	public byte  bHasFloorLimit;   	   	// Card has floor limit
	public int TransLimit;               // Transaction Limit
	public int CVMLimit;                 // CVM required transaction limit
	public int FloorLimit;               // Floor limit
}
