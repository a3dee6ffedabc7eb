/*
 * Holds one payment application's settings as fixed-size public fields for the native calls. It is
 * passed to AddApp_Api when adding an application and to GetApp_Api to receive an entry by index.
 */
package com.melmerio.l2;

public class PAYPASS_APPLIST {

	public byte[] AID=new byte[16];
	/**
	 * Paired with AID, just as DelApp_Api takes an AID together with a separate length.
	 */
	public byte AidLen;
	public byte[] Version=new byte[2];
	public byte[] MagStripeAVN=new byte[2];
	public byte[] RiskManData=new byte[9];
	public byte KernelID;
	public byte KernelConfig;
	public byte CVMCapabilityCVM;
	public byte CVMCapabilityNoCVM;
	public byte MagCVMCapabilityCVM;
	public byte MagCVMCapabilityNoCVM;
	public int TransLimitODCVM;
	public int TransLimitNoODCVM;
	public int CVMLimit;
	public int FloorLimit;
	public byte[] TACDenial=new byte[6];
	public byte[] TACOnline=new byte[6];
	public byte[] TACDefault=new byte[6];
	public byte[] uDOL=new byte[128];
	public byte priority;
	public byte[] cTransLimitODCVM=new byte[6];
	public byte[] cTransLimitNoODCVM=new byte[6];
	public byte[] cCVMLimit=new byte[6];
	public byte[] cFloorLimit=new byte[6];
	public byte[] reserved=new byte[103];
}
