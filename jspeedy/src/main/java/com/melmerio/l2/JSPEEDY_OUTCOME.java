package com.melmerio.l2;

/**
 * Fixed-size buffers allocated here; the object is passed to JSpeedy_GetOutcome_Api.
 */
public class JSPEEDY_OUTCOME {
	public byte[] OPS = new byte[8];	//Outcome parameter set 
	public byte[] UIRD = new byte[22];	//User Interface Request Data 
	public byte[] UIRRD = new byte[2];	//User Interface Request Related Data 
}
