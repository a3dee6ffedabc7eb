package com.melmerio.l2;

/**
 * Limits are Java ints, so each is signed and can hold at most 2147483647.
 */
public class AMEX_SETS_DYNLIMITS {
	public byte Checked;
	public int CVMLimit;  						//The CVM Limit
	public int FloorLimit;  					//The floor limit
	public int CLTransLimit; 
}
