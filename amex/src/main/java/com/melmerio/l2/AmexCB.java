/*
 * Native code reaches these methods through AMEX once setCallback registers them.
 */
package com.melmerio.l2;

public interface AmexCB {
	public int DEKDET(int kekIndex,byte[] DE8,int len,byte[] output);
	public int ReferProc();
}
