/*
 * Receives a transaction's result from GetOutcome_Api; each int length before DDCard_Track1,
 * DDCard_Track2 and DSSummary3 pairs with the fixed buffer after it.
 */
package com.melmerio.l2;

public class PAYPASS_OUTCOME {
    public byte[] OPS=new byte[8];
    public byte[] UIRD= new byte[22];
    public byte[] EI=new byte[6];
    public byte DDType;
    public byte[] balance_pg=new byte[6];
    public byte[] balance_ag=new byte[6];
    public int DDCardLen_Track1;
    public byte[] DDCard_Track1=new byte[56];
    public int DDCardLen_Track2;
    public byte[] DDCard_Track2=new byte[16];
    public int DSSummary3Len;
    public byte[] DSSummary3=new byte[16];
    public byte DS_Summary_Status;
    public byte PostGenACPutDataStatus;
    public byte PreGenACPutDataStatus;
    /**
     * Not allocated here, so it stays null unless assigned elsewhere.
     */
    public PAYPASS_TORN_RECORD tornRecord;
    

}
