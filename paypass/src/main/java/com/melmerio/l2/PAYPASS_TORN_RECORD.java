/*
 * Stores the data kept for one torn transaction; CleanTornRecord_Api returns one, and
 * PAYPASS_OUTCOME refers to one through tornRecord. Most values sit behind a byte field named with
 * a Len suffix, while the flag, status and counter bytes have no such field and are read at their
 * fixed sizes.
 */
package com.melmerio.l2;

public class PAYPASS_TORN_RECORD {
   public byte amount1Len;
   public byte[] amount1=new byte[6];
   public byte amount2Len;
   public byte[] amount2=new byte[6];
   public byte panLen;
   public byte[] pan=new byte[10];
   public byte panSequenceLen;
   public byte panSequence;
   /**
    * Kept alongside balanceBeforeGAC, whose six bytes have no length field of their own.
    */
   public byte readBalanceBeforeGAC;
   public byte[] balanceBeforeGAC=new byte[6];
   public byte CVMResultLen;
   public byte[] CVMResult=new byte[3];
   public byte DSSummary1Len;
   public byte[] DSSummary1=new byte[16];
   public byte IDSStatus;
   public byte IDSNLen;
   public byte[] IDSN=new byte[8];
   public byte RCP; 
   public byte capabilitiesLen;
   public byte[] capabilities=new byte[3];
   public byte countryCodeLen;
   public byte[] countryCode=new byte[2];
   public byte termTypeLen;
   public byte termType;
   public byte TVResultLen;
   public byte[] TVResult=new byte[5];
   public byte transCategoryLen;
   public byte transCategory;
   public byte transCurrencyLen;
   public byte[] transCurrency=new byte[2];
   public byte transDateLen;
   public byte[] transDate=new byte[3];
   public byte transTimeLen;
   public byte[] transTime=new byte[3];
   public byte transTypeLen;
   public byte transType;
   public byte unpreNumberLen;
   public byte[] unpreNumber=new byte[4];
   /**
    * The entropy and timing fields from here through termRRTime carry no length bytes, so each is
    * read at its full fixed size.
    */
   public byte[] termRREntropy=new byte[4];
   public byte[] devRREntropy=new byte[4];
   public byte[] minRRTime=new byte[2];
   public byte[] maxRRTime=new byte[2];
   public byte[] devRRTime=new byte[2];
   public byte[] termRRTime=new byte[2];
   public byte RRPCounter; 
   public byte PDOLDataLen;
   public byte[] PDOLData=new byte[256];
   public byte CDOL1DataLen;
   public byte[] CDOL1Data=new byte[256];
   public byte DRDOLDataLen;
   public byte[] DRDOLData=new byte[256];
}
