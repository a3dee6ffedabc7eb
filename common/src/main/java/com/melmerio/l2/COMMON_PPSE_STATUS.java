/*
 * Passed to the native SelectPPSE_Api in Common; it holds an int return code, a 2-byte SW array
 * and a 256-byte FCITemplate buffer with its length.
 */
package com.melmerio.l2;

public class COMMON_PPSE_STATUS {
	public int					retCode;
	public byte[]				SW = new byte[2];
	public int 					FCITemplateLen;
	public byte[]				FCITemplate = new byte[256];
}
