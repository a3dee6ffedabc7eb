package com.melmerio.l2;

/**
 * Common forwards its private GetDateTime, ReadSN and GetUnknowTLV methods to the one instance set
 * through Common.setCallback.
 */
public interface CommonCB {
    int GetDateTime(byte[] Output);
    int ReadSN(byte[] Output);
    int GetUnknowTLV(int Tag, byte[] Output, int OutputBufMaxLen);
}
