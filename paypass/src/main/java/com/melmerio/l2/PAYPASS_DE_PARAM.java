/*
 * Carries optional data-exchange values for GetDEParam_Api, SetDEParam_Api and SaveDEParam_Api,
 * each buffer guarded by a has-flag byte. The buffers are allocated once at construction and keep
 * their fixed sizes, and clear() sets every flag to 0.
 */
package com.melmerio.l2;

public class PAYPASS_DE_PARAM {
	public byte   hasTagsToRead;
    public byte[] TagsToRead=new byte[256];
    public byte   hasTagsToWriteBeforeGenAC;
    public byte[] TagsToWriteBeforeGenAC=new byte[256];
    public byte   hasTagsToWriteAfterGenAC;
    public byte[] TagsToWriteAfterGenAC=new byte[256];
    public byte   hasProceedToFirstWriteFlag;
    public byte[] ProceedToFirstWriteFlag=new byte[2];
    public byte   hasDSVNTerm;
    public byte[] DSVNTerm=new byte[256];
    public byte   hasDSRequestedOperatorID;
    public byte[] DSRequestedOperatorID=new byte[9];
    public byte   hasDSACType;
    public byte[] DSACType=new byte[2];
    public byte   hasDSInputCard;
    public byte[] DSInputCard=new byte[9];
    public byte   hasDSInputTerm;
    public byte[] DSInputTerm=new byte[9];
    public byte   hasDSODSInfo;
    public byte[] DSODSInfo=new byte[2];
    public byte   hasDSODSInfoForReader; 
    public byte[] DSODSInfoForReader=new byte[2];
    public byte   hasDSODSTerm;
    public byte[] DSODSTerm=new byte[161];
    /**
     * Resets only the twelve has-flags; the arrays keep their old bytes, so a buffer read without
     * checking its flag still shows earlier contents.
     */
    public void clear()
    {
    	hasTagsToRead = 0;
    	hasTagsToWriteBeforeGenAC = 0;
    	hasTagsToWriteAfterGenAC = 0;
    	hasProceedToFirstWriteFlag = 0;
    	hasDSVNTerm = 0;
    	hasDSRequestedOperatorID = 0;
    	hasDSACType = 0;
    	hasDSInputCard = 0;
    	hasDSInputTerm = 0;
    	hasDSODSInfo = 0;
    	hasDSODSInfoForReader = 0;
    	hasDSODSTerm = 0;
    }
}
