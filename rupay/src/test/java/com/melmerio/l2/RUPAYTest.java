/*
 * Exercises the RUPAY kernel's API end to end: application list and checksum handling, saving and
 * restoring parameters, two full transactions, and completion with issuer scripts and second-tap
 * checks. Each test starts from setUp, which rebuilds Setup, registers a callback, loads one
 * application and inserts the card. pay calls the kernel steps in the order they must run.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_NOTFOUND;
import static com.melmerio.l2.RUPAY.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class RUPAYTest {
	@Before public void setUp() {
		new Setup();
		// The callback answers the POS entry mode request with 0x07, which pay expects to find in
		// 9F39, and writes 0 for any other request.
		setCallback((cmd, data) -> data[0] = (byte) (cmd == RUPAY_GET_POSENTRYMODE ? 0x07 : 0));
		ClearApp_Api();
		// A CVM limit of 2000 sends pay(1000) down the no-CVM path and pay(3000) to online PIN.
		AddApp_Api(app(new RUPAY_APPLIST(), 2000, 2000, 100000));
		card(CARD);
	}

	@Test public void versionChecksumsParametersAndApps() {
		assertTrue(GetVersion_Api().length() > 0);
		RUPAY_APPLIST gotApp = new RUPAY_APPLIST();
		assertEquals(EMV_OK, GetApp_Api(0, gotApp));
		assertEquals(2000, gotApp.CLCvmLimit);
		// Once this delete succeeds, index 0 is empty and GetApp_Api reports not found.
		assertEquals(EMV_OK, DelApp_Api(hex(VISA), 7));
		assertEquals(ERR_NOTFOUND, GetApp_Api(0, gotApp));
		assertEquals(4, GetKernelCheckSum_Api().length);
		byte[] sum = GetConfigCheckSum_Api();
		AddApp_Api(new RUPAY_APPLIST());
		assertFalse(Arrays.equals(sum, GetConfigCheckSum_Api()));
		RUPAY_TERM_PARAM p = new RUPAY_TERM_PARAM(), got = new RUPAY_TERM_PARAM();
		p.MaxTornTime = 9;
		// SaveParam_Api stores 9 and SetParam_Api changes only the current value to 8, so Init_Api
		// restores 9.
		SaveParam_Api(p);
		p.MaxTornTime = 8;
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals(8, got.MaxTornTime);
		assertEquals(EMV_OK, Init_Api());
		GetParam_Api(got);
		assertEquals(9, got.MaxTornTime);
	}

	/** CVM, 9F27 */
	static int[] pay(long amount) {
		int[] cvm = {-1}, cid = {-1};
		amount(amount);
		assertEquals(EMV_OK, PreProcess_Api(null, null));
		assertArrayEquals(hex("07"), tlv(0x9F39));
		assertEquals(EMV_OK, SelectApp_Api(0, ppse()));
		assertEquals(EMV_OK, InitApp_Api());
		assertEquals(EMV_OK, ReadAppData_Api());
		assertEquals(EMV_OK, OfflineDataAuth_Api());
		assertEquals(EMV_OK, ProcRestrictions_Api());
		assertEquals(EMV_OK, VerifyCardholder_Api(cvm));
		assertEquals(EMV_OK, RiskManagement_Api());
		assertEquals(EMV_OK, TermActAnalyse_Api(null, cid));
		return new int[] {cvm[0], cid[0]};
	}

	@Test public void transaction() {
		// 1000 is under the 2000 limit, giving no CVM and 0x40; 3000 is over it, giving online PIN
		// and 0x80.
		assertArrayEquals(new int[] {RUPAY_CVM_NO_CVM, 0x40}, pay(1000));
		assertArrayEquals(new int[] {RUPAY_CVM_ONLINE_PIN, 0x80}, pay(3000));
		Clear_Api();
		assertNull(tlv(0x9F27));
	}

	@Test public void issuerScriptsAndSecondTap() {
		byte[] s = hex("720E9F18040000000386058418000000"), r = new byte[8];
		int[] len = {0};
		pay(1000);
		assertEquals(EMV_OK, Complete_Api((byte) 0x80, null, null, 0, null, 0, null, 0));
		// No script was passed, so there is no result yet.
		assertEquals(Common.ERR_NODATA, GetScriptResult_Api(r, len));
		assertEquals(EMV_OK, Complete_Api((byte) 0x80, null, s, s.length, null, 0, null, 0));
		assertEquals(EMV_OK, GetScriptResult_Api(r, len));
		assertEquals("2000000003", hexOf(r, len[0]));
		assertEquals(EMV_OK, ChkIf2ndTap_Api(0, 0, null));
		// A different number in the card data is rejected as a second tap, and no card times out.
		card(CARD.replace("4761739001010010", "5413330089010011"));
		assertEquals(Common.ERR_NOTACCEPT, ChkIf2ndTap_Api(0, 0, null));
		card(null);
		assertEquals(Common.ERR_TIMEOUT, ChkIf2ndTap_Api(0, 0, null));
	}
}
