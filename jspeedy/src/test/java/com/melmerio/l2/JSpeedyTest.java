/*
 * Unit tests for the JSpeedy kernel. Unlike the other kernels, JSpeedy takes the amount as ASCII
 * digits in JSpeedy_PreProcess_Api and reports results through JSPEEDY_OUTCOME, which outcome
 * packs into one int so a test can compare status, CVM and message at once. The pay helper runs a
 * full EMV-path transaction up to card action analysis and returns the CVM byte and the packed
 * outcome.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_EMVDENIAL;
import static com.melmerio.l2.Common.ERR_NOTFOUND;
import static com.melmerio.l2.Common.ERR_USERCANCEL;
import static com.melmerio.l2.JSpeedy.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class JSpeedyTest {
	@Before public void setUp() {
		new Setup();
		JSpeedy_ClearApp_Api();
		JSpeedy_AddApp_Api(app(new JSPEEDY_APPLIST(), 2000, 2000, 100000));
		card(CARD);
	}

	@Test public void versionSavedParametersAndApps() {
		assertTrue(JSpeedy_GetVersion_Api().length() > 0);
		JSPEEDY_TERM_PARAM p = new JSPEEDY_TERM_PARAM(), got = new JSPEEDY_TERM_PARAM();
		p.EnAutoSel = 1;
		JSpeedy_SaveParam_Api(p);
		p.EnAutoSel = 0;
		JSpeedy_SetParam_Api(p);
		JSpeedy_GetParam_Api(got);
		assertEquals(0, got.EnAutoSel);
		assertEquals(EMV_OK, JSpeedy_Init_Api());
		JSpeedy_GetParam_Api(got);
		assertEquals(1, got.EnAutoSel);
		JSPEEDY_APPLIST gotApp = new JSPEEDY_APPLIST();
		assertEquals(EMV_OK, JSpeedy_GetApp_Api(0, gotApp));
		assertEquals(100000, gotApp.TransLimit);
		assertEquals(EMV_OK, JSpeedy_DelApp_Api(hex(VISA), 7));
		assertEquals(ERR_NOTFOUND, JSpeedy_GetApp_Api(0, gotApp));
	}

	/** the CVM, then the outcome's status, CVM and message */
	static int[] pay(String amount) {
		int[] path = {0};
		// Starts at -1, so a CVM the kernel did not write stands out.
		byte[] cvm = {-1};
		JSpeedy_PreProcess_Api(null, amount.getBytes());
		assertEquals(EMV_OK, JSpeedy_SelectApp_Api(ppse()));
		assertEquals(EMV_OK, JSpeedy_InitApp_Api(path));
		assertEquals(JSPEEDY_PATH_EMV, path[0]);
		assertEquals(EMV_OK, JSpeedy_ReadAppData_Api());
		assertEquals(EMV_OK, JSpeedy_OfflineDataAuth_Api());
		assertEquals(EMV_OK, JSpeedy_ProcRestrictions_Api());
		assertEquals(EMV_OK, JSpeedy_RiskManagement_Api());
		assertEquals(EMV_OK, JSpeedy_CardholderVerify_Api(cvm));
		assertEquals(EMV_OK, JSpeedy_TermActAnalyse_Api());
		assertEquals(EMV_OK, JSpeedy_CardActAnalyse_Api(null));
		return new int[] {cvm[0], outcome()};
	}

	static int outcome() {
		JSPEEDY_OUTCOME o = new JSPEEDY_OUTCOME();
		JSpeedy_GetOutcome_Api(o);
		// OPS[0] goes to bits 16 to 23, OPS[3] to bits 8 to 15 and UIRD[0] to the low byte; for
		// example 0x30201B means OPS[0] 0x30, OPS[3] 0x20, UIRD[0] 0x1B.
		return (o.OPS[0] << 16) + (o.OPS[3] << 8) + o.UIRD[0];
	}

	@Test public void transaction() {
		// 1000 is under the 2000 CVM limit: no CVM and outcome 0x100003.
		assertArrayEquals(new int[] {0, 0x100003}, pay("1000"));
		// The host answer is passed as ASCII; completing with 05 here leaves the outcome at
		// 0x100003.
		assertEquals(EMV_OK, JSpeedy_CompletionOutcome_Api("05".getBytes(), null));
		assertEquals(0x100003, outcome());
		assertEquals(EMV_OK, JSpeedy_ProcIssuerUpdate_Api(0, null, 0, null, 0, hex("710E9F18040000000186058418000000")));
		// The script result lands in 9F5B as 20 00 00 00 01.
		assertArrayEquals(hex("2000000001"), tlv(0x9F5B));
		card(null);
		// With the card gone, card action analysis fails with ERR_ICCCMD and outcome 0x400007.
		assertEquals(Common.ERR_ICCCMD, JSpeedy_CardActAnalyse_Api(null));
		assertEquals(0x400007, outcome());
		card(CARD);
		assertArrayEquals(new int[] {JSPEEDY_CVM_ONLINE_PIN, 0x30201B}, pay("3000"));
		// A host answer of 00 gives 0x102003; after the same 3000 payment, 05 is denied with
		// 0x202007.
		assertEquals(EMV_OK, JSpeedy_CompletionOutcome_Api("00".getBytes(), null));
		assertEquals(0x102003, outcome());
		pay("3000");
		assertEquals(ERR_EMVDENIAL, JSpeedy_CompletionOutcome_Api("05".getBytes(), null));
		assertEquals(0x202007, outcome());
	}

	@Test public void userCancel() {
		JSpeedy_PreProcess_Api(null, "1000".getBytes());
		// The cancel set here survives the SetPiccCancelStatus(1) inside ppse(), so selection
		// returns ERR_USERCANCEL with the same outcome as a lost card.
		JSpeedy_UserCancel_Api();
		assertEquals(ERR_USERCANCEL, JSpeedy_SelectApp_Api(ppse()));
		assertEquals(0x400007, outcome());
	}
}
