/*
 * Groups terminal-wide settings exchanged with the native library through GetParam_Api,
 * SetParam_Api and SaveParam_Api. Unlike the other parameter classes it has no length or presence
 * fields, so every multi-byte value fills its whole fixed-size array.
 */
package com.melmerio.l2;

public class PAYPASS_TERM_PARAM {
      public byte SecurityCapability;
      public byte CardDataInputCapability;
      public byte[] ExCapability=new byte[5];
      public byte TransCategoryCode;
      public byte MaxTornTransNum;
      public byte[] MaxTornTransTime=new byte[2];
      public byte[] MessageHoldTime=new byte[3];
      public byte ReadBalanceBeforeGenAC;
      public byte ReadBalanceAfterGenAC;
      public byte[] MerchantCustomData=new byte[21];
      public byte[] ExpRRTCAPDU=new byte[2];
      public byte[] ExpRRTRAPDU=new byte[2];
      public byte[] MinRRTGrace=new byte[2];
      public byte[] MaxRRTGrace=new byte[2];
      public byte RRTThresholdM;
      public byte[] RRTThresholdA=new byte[2];
      public byte AccountType;
      public byte[] BalanceBG=new byte[6];
      public byte[] BalanceAG=new byte[6];
      public byte EnAutoSel;
}
