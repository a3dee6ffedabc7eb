/*
 * Unit tests for the qUICS kernel, which takes the amount as ASCII digits in PreProcess_Api and
 * returns its decision from VerifyCardholder_Api. The static block runs Setup once, and each test
 * sets up the applications and card it needs because the kernel keeps its list between tests. pay
 * stops at a failing selection; otherwise it returns the select result, the CVM and the decision
 * byte.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_NOTFOUND;
import static com.melmerio.l2.Setup.*;
import static com.melmerio.l2.qUICS.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class qUICSTest {
	static { new Setup(); }

	@Test public void versionBuzzerParametersAndApps() {
		assertTrue(GetVersion_Api().length() > 0);
		QUICS_TERM_PARAM p = new QUICS_TERM_PARAM(), got = new QUICS_TERM_PARAM();
		p.TTQ[0] = 0x26;
		SaveParam_Api(p);
		p.TTQ[0] = 0x36;
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals(0x36, got.TTQ[0]);
		assertEquals(EMV_OK, Init_Api());
		GetParam_Api(got);
		assertEquals(0x26, got.TTQ[0]);
		ClearApp_Api();
		// Limits 1, 2 and 3 land in the CVM, floor and transaction fields by name, so FloorLimit
		// reads 2.
		assertEquals(EMV_OK, AddApp_Api(app(new QUICS_APPLIST(), 1, 2, 3)));
		QUICS_APPLIST gotApp = new QUICS_APPLIST();
		assertEquals(EMV_OK, GetApp_Api(0, gotApp));
		assertEquals(2, gotApp.FloorLimit);
		assertEquals(ERR_NOTFOUND, GetApp_Api(1, gotApp));
		assertEquals(EMV_OK, DelApp_Api(hex(VISA), 7));
		assertEquals(ERR_NOTFOUND, DelApp_Api(hex(VISA), 7));
		assertEquals(EMV_OK, BuzzerLed());
	}

	static int[] pay(String amount) {
		int[] path = {0}, cvm = {-1}, decision = {-1};
		// The second argument is passed as ASCII "0".
		assertEquals(EMV_OK, PreProcess_Api(amount.getBytes(), "0".getBytes()));
		int r = SelectApp_Api(ppse(), 1);
		if (r != EMV_OK)
			return new int[] {r};
		assertEquals(EMV_OK, InitApp_Api(path));
		assertEquals(QUICS_PATH_PBOC, path[0]);
		assertEquals(EMV_OK, ReadAppData_Api());
		assertEquals(EMV_OK, OfflineDataAuth_Api());
		assertEquals(EMV_OK, VerifyCardholder_Api(cvm, decision));
		return new int[] {r, cvm[0], decision[0]};
	}

	@Test public void transaction() {
		ClearApp_Api();
		AddApp_Api(app(new QUICS_APPLIST(), 2000, 2000, 100000));
		card(CARD);
		assertArrayEquals(new int[] {EMV_OK, QUICS_CVM_NO_CVM, 0x40}, pay("1500"));
		// 2500 is above the 2000 CVM limit: online PIN and 0x80.
		assertArrayEquals(new int[] {EMV_OK, QUICS_CVM_ONLINE_PIN, 0x80}, pay("2500"));
		// The changed 5F24 value makes the decision 0x00.
		card(CARD.replace("5F2403301231", "5F2403251231"));
		assertEquals(0x00, pay("1500")[2]);
		card("4F07A0000000041010");
		assertArrayEquals(new int[] {Common.ERR_NOAPP}, pay("1500"));
	}

	@Test public void cardLogsAndBalance() {
		// The card holds two E1 log records and one E2 load record.
		card("E10E9A032612019F0206000000001000 E10E9A032612029F0206000000002000 E2099F0206000000005000");
		byte[] b = new byte[16];
		int[] len = {16};
		// Index 2 is past the two E1 records while index 1 is within them; load records likewise
		// stop after index 0.
		assertEquals(-1, ReadLogRecord_Api(2));
		assertEquals(EMV_OK, ReadLogRecord_Api(1));
		assertEquals(EMV_OK, ReadELoadLogRecord_Api(0));
		// len goes in as the buffer size, 16, and comes back as 6.
		assertEquals(EMV_OK, GetELoadLogItem_Api(0x9F02, b, len));
		assertEquals("000000005000", hexOf(b, len[0]));
		assertEquals(-1, ReadELoadLogRecord_Api(1));
		// A length of 2 takes only the first two of the 3 value bytes of 9A.
		len[0] = 2;
		assertEquals(EMV_OK, GetLogItem_Api(0x9A, b, len));
		assertEquals("2612", hexOf(b, len[0]));
		card("9F7906000000012345");
		// With 9F79 on the card the balance comes back as 6 bytes; without it, GetBalance_Api
		// returns -1.
		assertEquals(0, GetBalance_Api(b));
		assertEquals("000000012345", hexOf(b, 6));
		card(CARD);
		assertEquals(-1, GetBalance_Api(b));
	}
}
