/*
 * Parameter holder passed to JSpeedy's native GetParam, SetParam and SaveParam calls.
 */
package com.melmerio.l2;

public class JSPEEDY_TERM_PARAM {
	public byte EnAutoSel;
	public byte[] reserved = new byte[128];
}
