/*
 * Holds one application entry that is passed to RUPAY.AddApp_Api and GetApp_Api, with every field
 * public and mutable.
 */
package com.melmerio.l2;

public class RUPAY_APPLIST {
    /**
     * Byte arrays are preallocated at fixed lengths of 16, 2, 6, 128 and 9, so each field already
     * exists before the object reaches native code.
     */
    public byte[] AID = new byte[16];
    public byte AidLen;
    public byte[] Version = new byte[2];
    public byte SelFlag;
    public byte TargetPer;
    public byte MaxTargetPer;
    public byte RandTransSel;
    public byte VelocityCheck;
    public int Threshold;
    public byte[] TACDenial = new byte[6];
    public byte[] TACOnline = new byte[6];
    public byte[] TACDefault = new byte[6];
    public byte[] tDOL = new byte[128];
    public byte[] RiskManData = new byte[9];
    public byte CLTlmtChk;
    public byte CvmlmtChk;
    public byte FllmtChk;
    public int FloorLimit;
    public int CLCvmLimit;
    public int CLTransLimit;
    public byte[] reserved = new byte[128];
}
