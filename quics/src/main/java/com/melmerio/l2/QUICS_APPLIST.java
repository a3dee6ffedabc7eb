/*
 * Holds one application's parameters in plain public fields, passed to the native qUICS AddApp_Api
 * and GetApp_Api calls.
 */
package com.melmerio.l2;

public class QUICS_APPLIST {
    public byte AID[] = new byte[16];
    public byte AidLen;
    public byte Version[] = new byte[2];
    public byte SelFlag;
    public byte bStatusCheck;
    public byte bHasFloorLimit;
    public int TermFloorLimit;
    public int TransLimit;
    public int CVMLimit;
    public int FloorLimit;
    public byte priority;
}
