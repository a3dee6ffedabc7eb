/*
 * Holds one application entry for AddApp_Api and GetApp_Api. The arrays are allocated at fixed
 * sizes up front, and AidLen tells how many of the 16 AID bytes are used.
 */
package com.melmerio.l2;

public class AMEX_APPLIST {

	public byte[] AID = new byte[16];
	public byte AidLen;          //Finance  AID length
	public byte[] Version = new byte[2];
	public byte KernelID;
	public byte KernelConfig;
	public byte[] TACDenial = new byte[5];
	public byte[] TACOnline = new byte[5];
	public byte[] TACDefault = new byte[5];
	public byte TransLimitCheck;
	public byte CVMLimitCheck;     
	public byte FloorLimitCheck;
	public int TermFloorLimit;
	public int CVMLimit;
	public int FloorLimit;
	public int CLTransLimit;
	public byte priority;
	public byte[] Reserved = new byte[127];
}
