package com.melmerio.l2;

/**
 * Per-application entry passed to AddApp_Api and GetApp_Api. Arrays are allocated at fixed sizes
 * here, so AID holds at most 16 bytes.
 */
public class DPAS_APPLIST {
	public byte[] AID = new byte[16];											// Application ID
	public byte AidLen;
	public byte[] Version = new byte[2];										// Application version
	public int TermFloorLimit;
	public byte bStatusCheck;													// 0= not pay	 1= pay
	public byte bZeroAmtCheck;
	public byte ZeroAmtCheckOpt;
	public byte bTransLimitCheck;												// Transaction Limit Check Boolean field 0= not check   1= check
	public byte bCVMLimitCheck;													// CVM Limit Check Boolean field 0= not check 1= check
	public byte bFloorLimitCheck;												// Floor Limit Check Boolean field 0= not check 1= check
	public byte bHasFloorLimit;													// 0 = Not Default		 1= Default
	public int TransLimit;
	public int CVMLimit;														// CVM Limit
	public int FloorLimit;														// Terminal Floor Limit
	public byte priority;
	public byte bZeroAmtOffline;												// Support Zero Amount Offline
	public byte reserved[] = new byte[126];
	public byte TTQ[] = new byte[4];
};
