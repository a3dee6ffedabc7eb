package com.melmerio.l2;

/**
 * One instance is shared through PayPass.setCallback; PayPass returns its result unchanged.
 */
public interface PayPassCB {
	public int DEKDET(int inType, byte[] inBuf, int inLen, byte[] outData);
}
