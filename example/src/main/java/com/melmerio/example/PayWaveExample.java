/*
 * Runs one contactless PayWave transaction from the command line in the order a calling app
 * follows: install the CommonCB, initialise Common, load a CA key, an application and terminal
 * parameters, then present the card and amount. Each kernel step's return code is printed. The
 * chain up to reading application data stops at the first code that is not EMV_OK, while the later
 * steps run regardless. The final 9F27 byte is printed as the decision.
 */
package com.melmerio.example;

import com.melmerio.l2.COMMON_PPSE_STATUS;
import com.melmerio.l2.Common;
import com.melmerio.l2.CommonCB;
import com.melmerio.l2.EMV_CAPK;
import com.melmerio.l2.PAYWAVE_APPLIST;
import com.melmerio.l2.PAYWAVE_TERM_PARAM;
import com.melmerio.l2.PayWave;
import com.melmerio.trans.api.constants.GlobalConstants;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What a calling payment app does for one PayWave transaction. Arguments: the amount in minor
 * units, and optionally the card's hex TLVs (see the README).
 */
public class PayWaveExample {
	/**
	 * Used when no card is given on the command line; its 8F0192 names the CA key 0x92 that main
	 * adds.
	 */
	static final String CARD = "4F07A0000000031010 82020080 5A0847617390010100105F24033012315F340101 8F0192";

	public static void main(String[] args) throws Exception {
		GlobalConstants.CurAppDir = Files.createTempDirectory("l2example").toString();
		Common.setCallback(new CommonCB() {
			public int GetDateTime(byte[] out) {
				// The kernel gets the clock as yyMMddHHmmss, packed two digits per byte into 6
				// bytes.
				System.arraycopy(hex(new SimpleDateFormat("yyMMddHHmmss").format(new Date())), 0, out, 0, 6);
				return 0;
			}
			public int ReadSN(byte[] out) {
				System.arraycopy("EXAMPLE1".getBytes(), 0, out, 0, 8);
				return 8;
			}
			public int GetUnknowTLV(int tag, byte[] out, int max) {
				// Returns 0 for any tag, so the kernel gets no extra data for tags it does not
				// hold.
				return 0;
			}
		});
		step("Common.Init_Api", Common.Init_Api());

		EMV_CAPK key = new EMV_CAPK();
		key.RID = hex("A000000003");
		key.KeyID = (byte) 0x92;
		step("Common.AddCapk_Api", Common.AddCapk_Api(key));
		PAYWAVE_APPLIST app = new PAYWAVE_APPLIST();
		System.arraycopy(hex("A0000000031010"), 0, app.AID, 0, 7);
		app.AidLen = 7;
		// CVM and floor limits of 5000, and a transaction limit of 100000.
		app.CVMLimit = app.FloorLimit = 5000;
		app.TransLimit = 100000;
		// The result is printed rather than passed to step, because PayWave_AddApp_Api reports
		// success as 1, which step would count as a failure.
		System.out.println("PayWave_AddApp_Api: " + PayWave.PayWave_AddApp_Api(app));
		PAYWAVE_TERM_PARAM term = new PAYWAVE_TERM_PARAM();
		System.arraycopy(hex("36004000"), 0, term.TTQ, 0, 4);
		PayWave.PayWave_SetParam_Api(term);

		// An empty second argument falls back to CARD.
		System.setProperty("l2.card", args.length > 1 && !args[1].isEmpty() ? args[1] : CARD);
		// The amount becomes 12 zero-padded digits, stored as 9F02; for example 1500 gives
		// 000000001500, which is 6 bytes: 00 00 00 00 15 00.
		Common.SetTLV_Api(0x9F02, hex(String.format("%012d", Long.parseLong(args[0]))), 6);
		byte[] result = new byte[1];
		int[] path = {0}, cvm = {0}, cid = {0};
		COMMON_PPSE_STATUS ppse = new COMMON_PPSE_STATUS();
		// && short-circuits, so each step runs only if every earlier one returned EMV_OK.
		if (step("PayWave_PreProcess_Api", PayWave.PayWave_PreProcess_Api(new byte[] {2}, result))
				&& step("Common.SelectPPSE_Api", Common.SelectPPSE_Api(ppse))
				&& step("PayWave_SelectApp_Api", PayWave.PayWave_SelectApp_Api(ppse))
				&& step("PayWave_InitApp_Api", PayWave.PayWave_InitApp_Api(path))
				&& step("PayWave_ReadAppData_Api", PayWave.PayWave_ReadAppData_Api())) {
			step("PayWave_OfflineDataAuth_Api", PayWave.PayWave_OfflineDataAuth_Api());
			step("PayWave_ProcRestrictions_Api", PayWave.PayWave_ProcRestrictions_Api());
			step("PayWave_VerifyCardholder_Api", PayWave.PayWave_VerifyCardholder_Api(cvm, new int[1]));
			// cid receives the 9F27 byte that is printed below.
			step("PayWave_Completion_Api", PayWave.PayWave_Completion_Api(0, 0, path[0], cid));
			System.out.println("CVM: " + (cvm[0] == PayWave.PAYWAVE_CVM_ONLINE_PIN ? "online PIN" : "no CVM"));
			System.out.printf("Decision (9F27): %02X %s%n", cid[0],
					cid[0] == 0x40 ? "TC, approved offline" : cid[0] == 0x80 ? "ARQC, go online" : "AAC, declined");
		}
	}

	static boolean step(String name, int code) {
		System.out.println(name + ": " + code);
		// Returns true only for EMV_OK, which is what lets main chain steps with &&.
		return code == Common.EMV_OK;
	}

	/**
	 * Expects an even-length hex string without spaces; unlike Setup.hex, it does not strip them.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
