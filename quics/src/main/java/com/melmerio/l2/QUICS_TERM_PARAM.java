package com.melmerio.l2;

/**
 * Filled by GetParam_Api and read by SetParam_Api and SaveParam_Api. Its arrays come preallocated
 * at the sizes listed, so the native code can copy into them.
 */
public class QUICS_TERM_PARAM {
    public byte Capability[] = new byte[3];    /* Terminal Capability */
    public byte ExCapability[] = new byte[5];    /* Additional Terminal Capability */
    public byte bCheckBlacklist;            /* Check blacklist flag */
    public byte ForceOnline;                /* Force Online Transaction.
                            0x00: Not Force Online;
                            0x01: Force Online;*/
    public byte GetDataPIN;                    /* whether terminal can gets DATA OF PIN when
                            terminal supports CDCVM and device does not support CDCVM.
                            0: can not get DATA OF PIN
                            1: can get DATA OF PIN */
    public byte bSupportAccTypeSel;            /* Enable Account Type Selection Flag
                                0x00: DISABLE
                                0x01: ENABLE */
    public byte TermIsSupEct;                /* terminal whether support EC ONLY or EC & IC
                                0x00: DISABLE(EC Transaction and EC Balance Inquiry turnovers to IC Transaction)
                                0x01: ENABLE(EC Transaction turnovers to IC Transaction and EC Balance Inquiry not turnovers) */
    public byte bSurportSM;    /* whether enable SM Algorithm option.
                                0: DISABLE
                                1: ENABLE */
    public byte bNotSurportCVM;        /* CVM not supported flag */
    public byte TTQ[] = new byte[4];            /* Terminal Transaction Qualifiers	9F66 */
    /**
     * The polarity is inverted here: 0 enables and 1 disables, unlike the neighbouring flags where
     * 1 enables.
     */
    public byte EnAutoSel;        /* Enable Auto candidate selection flag when auto select app fail.
                        0:ENABLE.
                        1:DISABLE */
}
