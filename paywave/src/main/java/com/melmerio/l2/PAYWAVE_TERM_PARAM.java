package com.melmerio.l2;

/**
 * Exchanged as a whole object through PayWave_GetParam_Api, PayWave_SetParam_Api and
 * PayWave_SaveParam_Api.
 */
public class PAYWAVE_TERM_PARAM {

	public byte[] TTQ = new byte[4];// TTQ
	public byte bCheckBlacklist; // Check Card Blacklist
	public byte bDRL; // Dynamic Reader Limits
	public byte bCashDRL; // Dynamic Reader Limits for cash
	public byte bCashbackDRL; // Dynamic Reader Limits for cashback
	/**
	 * The CA_ fields repeat the per-application checks and limits, plus a TTQ, for use when S1 is
	 * abnormal; the CB_ fields below do the same for S2. Keep the two groups alike when adding a
	 * field to either.
	 */
	public byte[] CA_TTQ = new byte[4]; // TTQ if Card Status of S1 is
	// Abnormal
	public byte CA_bStatusCheck; // Check Application Status if Card
	// Status of S1 is Abnormal
	public byte CA_bZeroAmtCheck; // Zero Amount Check if Card Status of
	// S1 is Abnormal
	public byte CA_ZeroAmtCheckOpt; // Zero Amount Check Option if Card
	// Status of S1 is Abnormal
	// bit8: bit7: bit6: bit5: bit4: bit3: bit2: bit1: Format: 1 byte
	// 1 = No zero amount check policy 0 =Any amount
	public byte CA_bTransLimitCheck; // Check Transaction Limit if Card
	// Status of S1 is Abnormal
	public byte CA_bCVMLimitCheck; // Check CVM Limit if Card Status
	// of S1 is Abnormal
	public byte CA_bFloorLimitCheck; // Check Floor Limit if Card Status
	// of S1 is Abnormal
	public byte CA_bHasFloorLimit; // Terminal Floor Limit if Card
	// Status of S1 is Abnormal
	public int CA_TransLimit; // Transaction Limit if Card Status of
	// S1 is Abnormal
	public int CA_CVMLimit; // CVM Limit if Card Status of S1 is
	// Abnormal
	public int CA_FloorLimit; // Floor Limit if Card Status of S1 is
	// Abnormal
	public byte[] CB_TTQ = new byte[4]; // TTQ if Card Status of S2 is
	// Abnormal
	public byte CB_bStatusCheck; // Check Application Status if Card
	// Status of S2 is Abnormal
	public byte CB_bZeroAmtCheck; // Zero Amount Check if Card Status of
	// S2 is Abnormal
	public byte CB_ZeroAmtCheckOpt; // Zero Amount Check Option if Card
	// Status of S2 is Abnormal
	public byte CB_bTransLimitCheck; // Check Transaction Limit if Card
	// Status of S2 is Abnormal
	public byte CB_bCVMLimitCheck; // Check CVM Limit if Card Status
	// of S2 is Abnormal
	public byte CB_bFloorLimitCheck; // Check Floor Limit if Card Status
	// of S2 is Abnormal
	public byte CB_bHasFloorLimit; // Terminal Floor Limit if Card
	// Status of S2 is Abnormal
	public int CB_TransLimit; // Transaction Limit if Card Status of
	// S2 is Abnormal
	public int CB_CVMLimit; // CVM Limit if Card Status of S2 is
	// Abnormal
	public int CB_FloorLimit; // Floor Limit if Card Status of S2 is
	// Abnormal
	public byte CA_Auc;
	public byte CB_Auc;
	public byte EnAutoSel; // Enable auto select AID
	public byte[] reserved = new byte[125];

}
