/*
 * Plain data holder: a 4-byte Command array, a 512-byte DataIn buffer and the short counts Lc and
 * Le.
 */
package com.melmerio.l2;

public class APDU_SEND_EMV {
    public byte[]					Command = new byte[4];
    public short					Lc;
    public byte[]					DataIn = new byte[512];
    public short					Le;

}
