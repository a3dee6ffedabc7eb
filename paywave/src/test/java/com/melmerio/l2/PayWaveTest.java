/*
 * Unit tests for the PayWave kernel, whose list calls report success as 1 and failure as 0 instead
 * of EMV_OK. setUp clears the applications and program IDs, then installs one application with CVM
 * and floor limits of 2000 and a transaction limit of 5000. pay runs the qVSDC path to completion
 * and returns the select result, the CVM and the 9F27 decision, or a single error code when
 * selection or reading fails.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_NOAPP;
import static com.melmerio.l2.Common.ERR_USECONTACT;
import static com.melmerio.l2.PayWave.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PayWaveTest {
	@Before public void setUp() {
		new Setup();
		PayWave_ClearApp_Api();
		PayWave_ClearPID_Api();
		PayWave_AddApp_Api(app(new PAYWAVE_APPLIST(), 2000, 2000, 5000));
		card(CARD);
	}

	@Test public void versionSavedParametersAndApps() {
		assertTrue(PayWave_GetVersion_Api().length() > 0);
		assertTrue(PayWave_GetCheckSum_Api().matches("[0-9A-F]+"));
		PAYWAVE_TERM_PARAM p = new PAYWAVE_TERM_PARAM(), got = new PAYWAVE_TERM_PARAM();
		p.CB_CVMLimit = 700;
		PayWave_SaveParam_Api(p);
		p.CB_CVMLimit = 800;
		PayWave_SetParam_Api(p);
		PayWave_GetParam_Api(got);
		assertEquals(800, got.CB_CVMLimit);
		assertEquals(EMV_OK, PayWave_Init_Api());
		PayWave_GetParam_Api(got);
		assertEquals(700, got.CB_CVMLimit);
		PAYWAVE_APPLIST gotApp = new PAYWAVE_APPLIST();
		// Returns 1 for a found index and 0 for a missing one.
		assertEquals(1, PayWave_GetApp_Api(0, gotApp));
		assertEquals(5000, gotApp.TransLimit);
		assertEquals(0, PayWave_GetApp_Api(1, gotApp));
		assertEquals(1, PayWave_DelApp_Api(hex(VISA), 7));
		assertEquals(0, PayWave_DelApp_Api(hex(VISA), 7));
		// With the list emptied, 32 distinct AIDs are accepted and the next one is refused with 0.
		for (gotApp.AID[0] = 0; gotApp.AID[0] < 32; gotApp.AID[0]++)
			assertEquals(1, PayWave_AddApp_Api(gotApp));
		assertEquals(0, PayWave_AddApp_Api(gotApp));
	}

	/** SelectApp, CVM, 9F27 */
	static int[] pay(long amount) {
		int[] path = {0}, cvm = {-1}, result = {-1};
		byte[] pre = {-1};
		amount(amount);
		assertEquals(EMV_OK, PayWave_PreProcess_Api(null, pre));
		// PreProcess must overwrite the preset -1 with 0.
		assertEquals(0, pre[0]);
		int r = PayWave_SelectApp_Api(ppse());
		if (r != EMV_OK)
			return new int[] {r};
		assertEquals(EMV_OK, PayWave_InitApp_Api(path));
		assertEquals(PAYWAVE_PATH_QVSDC, path[0]);
		if ((r = PayWave_ReadAppData_Api()) != EMV_OK)
			return new int[] {r};
		assertEquals(EMV_OK, PayWave_OfflineDataAuth_Api());
		assertEquals(EMV_OK, PayWave_ProcRestrictions_Api());
		assertEquals(EMV_OK, PayWave_VerifyCardholder_Api(cvm, new int[1]));
		assertEquals(EMV_OK, PayWave_Completion_Api(0, 0, path[0], result));
		return new int[] {r, cvm[0], result[0]};
	}

	@Test public void transaction() {
		assertArrayEquals(new int[] {EMV_OK, PAYWAVE_CVM_NO_CVM, 0x40}, pay(1000));
		assertArrayEquals(new int[] {EMV_OK, PAYWAVE_CVM_ONLINE_PIN, 0x80}, pay(3000));
		// 6000 exceeds the 5000 transaction limit, so the payment stops with ERR_USECONTACT.
		assertArrayEquals(new int[] {ERR_USECONTACT}, pay(6000));
		PayWave_ClearApp_Api();
		// With no applications, PreProcess fails with ERR_NOAPP and leaves no 4F in the TLV store.
		assertEquals(ERR_NOAPP, PayWave_PreProcess_Api(null, new byte[1]));
		assertNull(tlv(0x4F));
	}

	@Test public void programIds() {
		PAYWAVE_PID_PARAM p = new PAYWAVE_PID_PARAM();
		p.Index[0] = 0x12;
		p.IndexLen = 1;
		p.CVMLimit = p.FloorLimit = p.TransLimit = 4000;
		assertEquals(1, PayWave_AddPID_Api(p));
		assertEquals(1, PayWave_GetPID_Api(0, p));
		// The card's 9F5A value 1234 matches the one-byte PID index 0x12, so its 4000 limits
		// apply: 3000 needs no CVM and 4500 goes to contact.
		card(CARD + "9F5A021234");
		assertArrayEquals(new int[] {EMV_OK, PAYWAVE_CVM_NO_CVM, 0x40}, pay(3000));
		assertArrayEquals(new int[] {ERR_USECONTACT}, pay(4500));
		assertEquals(1, PayWave_DelPID_Api(p.Index, 1));
		assertEquals(0, PayWave_GetPID_Api(0, p));
		// Without the PID, the application's 2000 CVM limit applies again, so 3000 needs online
		// PIN.
		assertArrayEquals(new int[] {EMV_OK, PAYWAVE_CVM_ONLINE_PIN, 0x80}, pay(3000));
	}

	@Test public void selectionWithoutPpse() {
		// Runs selection on its own: success for Setup.CARD, ERR_NOAPP for an AID not in the list,
		// and ERR_TIMEOUT with no card.
		assertEquals(EMV_OK, PayWaveTransPart());
		card("4F07A0000000041010");
		assertEquals(ERR_NOAPP, PayWaveTransPart());
		card(null);
		assertEquals(Common.ERR_TIMEOUT, PayWaveTransPart());
	}

	@Test public void issuerScripts() {
		byte[] s = hex("710E9F18040000000186058418000000"), data = new byte[8], result = new byte[8];
		int[] code = {0};
		// The result comes back as a 9F5B TLV with 5 value bytes; GetScriptResult_Api then reports
		// 1 and the same 8 bytes.
		assertEquals(EMV_OK, PayWave_ProcIssuerUpdate_Api(2, s, s.length, result));
		assertArrayEquals(hex("9F5B052000000001"), result);
		PayWave_GetScriptResult_Api(code, data);
		assertEquals(1, code[0]);
		assertArrayEquals(hex("9F5B052000000001"), data);
	}
}
