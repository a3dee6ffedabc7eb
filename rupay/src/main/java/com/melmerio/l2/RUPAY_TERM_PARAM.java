/*
 * Holds terminal settings for RUPAY's GetParam_Api, SetParam_Api and SaveParam_Api, with
 * fixed-length arrays allocated up front.
 */
package com.melmerio.l2;

public class RUPAY_TERM_PARAM {
    public byte[] Capability = new byte[3];
    public byte[] ExCapability = new byte[5];
    public byte bCheckBlacklist;
    public byte ForceOnline;
    public byte MaxTornTime;
    public byte DisAppUnblock;
    public byte[] reserved = new byte[127];
}
