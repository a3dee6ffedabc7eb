/*
 * Unit tests for the DPAS kernel; setUp installs one application with CVM and floor limits of 2000
 * and presents a card carrying a 9F38 TLV whose value is 3 bytes long. The pay helper runs
 * selection through terminal action analysis with a chosen online flag and returns the ODA result,
 * the CVM and the first byte of 9F27.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.DPAS.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class DPASTest {
	@Before public void setUp() {
		// Runs Setup's static block first, so the app directory and the CommonCB are in place.
		new Setup();
		ClearApp_Api();
		AddApp_Api(app(new DPAS_APPLIST(), 2000, 2000, 100000));
		card(CARD + "9F38039F6604");
	}

	@Test public void versionBuzzerParametersAndApps() {
		assertTrue(GetVersion_Api().length() > 0);
		DPAS_TERM_PARAM p = new DPAS_TERM_PARAM(), got = new DPAS_TERM_PARAM();
		p.ZIPMode = 1;
		SaveParam_Api(p);
		p.ZIPMode = 2;
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals(2, got.ZIPMode);
		assertEquals(EMV_OK, Init_Api());
		GetParam_Api(got);
		assertEquals(1, got.ZIPMode);
		DPAS_APPLIST gotApp = new DPAS_APPLIST();
		assertEquals(EMV_OK, GetApp_Api(0, gotApp));
		assertEquals(2000, gotApp.CVMLimit);
		assertEquals(EMV_OK, DelApp_Api(hex(VISA), 7));
		assertEquals(Common.ERR_NOTFOUND, GetApp_Api(0, gotApp));
		assertEquals(EMV_OK, BuzzerLed());
	}

	/** ODA, CVM, 9F27 */
	static int[] pay(long amount, int online) {
		int[] pdol = {0}, cvm = {-1};
		amount(amount);
		assertEquals(EMV_OK, PreProcess_Api(null, null));
		assertEquals(EMV_OK, SelectApp_Api(ppse()));
		assertEquals(EMV_OK, InitApp_Api(pdol));
		// 3 is the length of the 9F38 value added in setUp.
		assertEquals(3, pdol[0]);
		assertEquals(EMV_OK, ReadAppData_Api());
		// The ODA result is kept rather than asserted, so a missing CA key shows up in the result
		// instead of stopping the test.
		int oda = OfflineDataAuth_Api();
		assertEquals(EMV_OK, VerifyCardholder_Api(cvm));
		assertEquals(EMV_OK, ProcRestrictions_Api());
		assertEquals(EMV_OK, TermActAnalyse_Api(new int[] {online}));
		// tlv returns bytes, so 0x80 arrives sign-extended as -128, which is why the tests compare
		// with 0x80 - 256.
		return new int[] {oda, cvm[0], tlv(0x9F27)[0]};
	}

	@Test public void transaction() {
		assertArrayEquals(new int[] {EMV_OK, DPAS_CVM_NO_CVM, 0x40}, pay(1000, 0));
		int[] tags = new int[64];
		assertEquals(EMV_OK, Completion_Api(DPAS_PATH_EMV, DPAS_CVM_NO_CVM, tags));
		assertTrue(tags[0] != 0);
		// Path 3 is not accepted, and Completion_Api returns -2.
		assertEquals(-2, Completion_Api(3, DPAS_CVM_NO_CVM, tags));
		assertArrayEquals(new int[] {EMV_OK, DPAS_CVM_ONLINE_PIN, 0x80 - 256}, pay(3000, 0));
		// Online flag 2 turns the 1000 payment, approved offline with flag 0, into 0x80.
		assertEquals(0x80 - 256, pay(1000, 2)[2]);
		card(CARD + "9F38039F6604 8F0192");
		// 8F names key 0x92, which is not stored yet, so ODA reports ERR_KEYEXP while the rest of
		// the payment still runs.
		assertArrayEquals(new int[] {Common.ERR_KEYEXP, DPAS_CVM_NO_CVM, 0x80 - 256}, pay(1000, 0));
		EMV_CAPK k = new EMV_CAPK();
		k.RID = hex("A000000003");
		k.KeyID = (byte) 0x92;
		Common.AddCapk_Api(k);
		// With a key for RID A000000003 and index 0x92 stored, ODA returns EMV_OK.
		card(CARD + "4F07A0000000041010 9F38039F6604 8F0192");
		assertEquals(EMV_OK, pay(1000, 0)[0]);
	}

	@Test public void issuerScripts() {
		// Two scripts, tags 71 and 72, carry 9F18 IDs 1 and 2, and each gets one result byte.
		byte[] scripts = hex("710E9F18040000000186058418000000 720E9F18040000000286058418000000"), results = new byte[2];
		int[] ids = new int[2];
		assertEquals(EMV_OK, ProcIssuerUpdate_Api(scripts.length, scripts));
		GetScriptResult_Api(ids, results);
		assertArrayEquals(new int[] {1, 2}, ids);
		assertArrayEquals(hex("2020"), results);
		// Without a card, each script's result changes from 0x20 to 0x10.
		card(null);
		ProcIssuerUpdate_Api(scripts.length, scripts);
		GetScriptResult_Api(ids, results);
		assertArrayEquals(hex("1010"), results);
	}
}
