/*
 * Plain data holder: a 512-byte DataOut buffer, a short LenOut and two single bytes SWA and SWB.
 */
package com.melmerio.l2;

public class APDU_RESP_EMV {
    public short					LenOut;
    public byte[]					DataOut = new byte[512];
    public byte						SWA,SWB;
}
