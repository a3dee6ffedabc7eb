/*
 * Holds one application entry as plain public fields and fixed-size byte buffers. JSpeedy's native
 * AddApp and GetApp calls take it as an argument. It has no methods or checks of its own.
 */
package com.melmerio.l2;

public class JSPEEDY_APPLIST {
	public byte[] AID = new byte[16];
	public byte AidLen;
	public byte[] CombinationOption = new byte[2];
	public byte[] STIP = new byte[3];
	public byte MaxTargetPer;
	public byte TargetPer;
	public int Threshold;
	
	public byte bHasTransLimit;
	public byte bHasCVMLimit;
	public byte bHasFloorLimit;
	public int FloorLimit;
	public int TransLimit;
	public int CVMLimit;
	
	public byte[] TACDenial = new byte[6];
	public byte[] TACOnline = new byte[6];
	public byte[] TACDefault = new byte[6];
	
	public int RemovalTime;
	public byte priority;
	
	public byte[] reserved = new byte[127];
}
