/*
 * Receives the command code and byte buffer that RUPAY.IoCtrl forwards.
 */
package com.melmerio.l2;

public interface RUPAYCB {
	void IoCtrl(int cmd, byte[] outin_data);
}
