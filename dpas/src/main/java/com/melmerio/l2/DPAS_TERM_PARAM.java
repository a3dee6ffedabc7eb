/*
 * Holds terminal settings that DPAS's native GetParam_Api, SetParam_Api and SaveParam_Api calls
 * read, fill or store.
 */
package com.melmerio.l2;

public class DPAS_TERM_PARAM {
	public byte[] TTQ = new byte[4];													//4byte
	public byte bCheckBlacklist;
	public byte[] Capability = new byte[3];
	public byte LoyaltyProgramID;
	public byte[] Tax1 = new byte[2];
	public byte[] Tax2 = new byte[2];
	public byte ZIPMode;
	public byte EnAutoSel;
	public byte EnEmvWithoutZipMode;
	public byte reserved[] = new byte[126];
};
