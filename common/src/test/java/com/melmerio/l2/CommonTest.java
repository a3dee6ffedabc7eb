/*
 * Unit tests for the Common layer that every kernel shares: the TLV store, PPSE selection, the
 * blacklist, CA public keys, the issuer key revocation list, saved terminal parameters and the
 * debug log. The static block runs Setup once, which points the kernels at a temp directory and
 * installs a CommonCB whose serial-number and unknown-tag answers these tests check. State lives
 * in the static API across tests, so the tests that depend on a list's contents clear that list
 * first.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class CommonTest {
	static { new Setup(); }

	@Test public void versionInitSerialNumberAndCardType() {
		assertTrue(GetVersion_Api().length() > 0);
		assertEquals(EMV_OK, Init_Api());
		// 9F1E holds the eight bytes the ReadSN callback wrote.
		assertEquals("SN000042", new String(tlv(0x9F1E)));
		SetIcCardType_Api(EXPICCCARD, (byte) 0);
		assertEquals(EXPICCCARD, GetIcCardType_Api());
	}

	@Test public void selectPpse() {
		// With two AIDs on the card, the FCI ends with one 61 entry for each, holding that AID's
		// 4F TLV.
		card("4F07A0000000031010 4F07A0000000041010");
		COMMON_PPSE_STATUS s = ppse();
		assertEquals(EMV_OK, s.retCode);
		String fci = Setup.hexOf(s.FCITemplate, s.FCITemplateLen);
		assertTrue(fci, fci.startsWith("6F2B840E325041592E5359532E4444463031A519BF0C16"));
		assertTrue(fci.endsWith("61094F07A000000003101061094F07A0000000041010"));
		assertArrayEquals(hex("9000"), s.SW);
		// With no card in the field, selection times out.
		card(null);
		assertEquals(ERR_TIMEOUT, ppse().retCode);
		// ppse() sets the status back to 1 before each select, so the cancel can only be seen
		// through a direct call.
		SetPiccCancelStatus(0);
		assertEquals(ERR_USERCANCEL, SelectPPSE_Api(new COMMON_PPSE_STATUS()));
	}

	@Test public void tlvStore() {
		assertEquals(EMV_OK, SetTLV_Api(0x5F2A, hex("0978"), 2));
		assertArrayEquals(hex("0978"), tlv(0x5F2A));
		int[] n = {0};
		// With a one-byte buffer the reported length is 1, not the stored 2.
		GetTLV_Api(0x5F2A, new byte[1], n);
		assertEquals(1, n[0]);
		assertEquals(0, GetTagAttr_Api(0x5F2A));
		// 9F4E is not stored; the callback fills 0x55 and returns 1 for it but 0 for 9F4C, so 9F4C
		// is not found and has no attribute.
		assertArrayEquals(hex("55"), tlv(0x9F4E));
		assertNull(tlv(0x9F4C));
		assertEquals(ERR_NOTFOUND, GetTagAttr_Api(0x9F4C));
	}

	@Test public void blacklist() {
		ClearBlackList_Api();
		assertEquals(EMV_OK, AddBlackList_Api("4761739001010010", (byte) 1));
		byte[] pan = new byte[20], no = new byte[1];
		assertEquals(EMV_OK, GetBlackList_Api(0, pan, no));
		assertEquals("4761739001010010", new String(pan).trim());
		assertEquals(1, no[0]);
		assertEquals(ERR_NOTFOUND, GetBlackList_Api(1, pan, no));
		// Deletion needs both the PAN and its number to match.
		assertEquals(ERR_NOTFOUND, DelBlackList_Api("4761739001010010", (byte) 2));
		assertEquals(EMV_OK, DelBlackList_Api("4761739001010010", (byte) 1));
		// 32 entries fill the list; the 33rd new PAN is refused with ERR_OVERFLOW, while 40007,
		// already present, is still accepted.
		for (int i = 0; i < 32; i++)
			assertEquals(EMV_OK, AddBlackList_Api("4000" + i, (byte) 0));
		assertEquals(ERR_OVERFLOW, AddBlackList_Api("5000", (byte) 0));
		assertEquals(EMV_OK, AddBlackList_Api("40007", (byte) 0));
		assertEquals(EMV_OK, GetBlackList_Api(0, pan, no));
		// Index 0 is the first PAN added, and unused bytes come back as NUL, which is why trim was
		// needed above.
		assertEquals("40000\0", new String(pan, 0, 6));
		ClearBlackList_Api();
		assertEquals(ERR_NOTFOUND, GetBlackList_Api(0, pan, no));
	}

	@Test public void caKeysAndRevocationList() {
		ClearCapk_Api();
		EMV_CAPK k = new EMV_CAPK(), got = new EMV_CAPK();
		k.RID = hex("A000000003");
		k.KeyID = (byte) 0x92;
		k.CheckSum[0] = 7;
		assertEquals(EMV_OK, AddCapk_Api(k));
		// CheckSum survives the add and get.
		assertEquals(EMV_OK, GetCapk_Api(0, got));
		assertEquals(7, got.CheckSum[0]);
		assertEquals(ERR_NOTFOUND, GetCapk_Api(1, got));
		assertEquals(EMV_OK, SearchCapk_Api(got, k.RID, (byte) 0x92));
		assertEquals(EMV_OK, CheckCapk_Api(k.RID, k.CheckSum));
		// A checksum that differs from the stored one gives ERR_CAPKCHECKSUM.
		assertEquals(ERR_CAPKCHECKSUM, CheckCapk_Api(k.RID, new byte[20]));
		// Deletion matches both KeyID and RID; 0x93 was never added.
		assertEquals(ERR_NOTFOUND, DelCapk_Api((byte) 0x93, k.RID));
		assertEquals(EMV_OK, DelCapk_Api((byte) 0x92, k.RID));
		assertEquals(ERR_NOTFOUND, SearchCapk_Api(got, k.RID, (byte) 0x92));
		ClearIPKRevoke_Api();
		// Revocation entries are keyed by RID, key index and a 3-byte serial, and all three must
		// match on deletion.
		byte[] rid = hex("A000000003"), serial = hex("000102"), r = new byte[5], id = new byte[1], s = new byte[3];
		assertEquals(EMV_OK, AddIPKRevoke_Api(rid, (byte) 0x92, serial));
		assertEquals(EMV_OK, GetIPKRevoke_Api(0, r, id, s));
		assertArrayEquals(serial, s);
		assertEquals(EMV_OK, DelIPKRevoke_Api(rid, (byte) 0x92, serial));
		assertEquals(ERR_NOTFOUND, GetIPKRevoke_Api(0, r, id, s));
	}

	@Test public void terminalParametersSaved() {
		COMMON_TERMINAL_PARAM p = new COMMON_TERMINAL_PARAM(), got = new COMMON_TERMINAL_PARAM();
		p.TermId = "TERM0001".getBytes();
		// This value is above the int range; the assertions below expect it back unchanged after
		// the save and the Init_Api reload.
		p.ReferCurrCon = 1234567890123L;
		SaveParam_Api(p);
		p.TermId = "OTHER002".getBytes();
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals("OTHER002", new String(got.TermId));
		// Init_Api reloads what SaveParam_Api stored, dropping the later SetParam_Api.
		Init_Api();
		GetParam_Api(got);
		assertEquals("TERM0001", new String(got.TermId));
		assertEquals(1234567890123L, got.ReferCurrCon);
	}

	@Test public void debugLog() {
		DbgDelLog_Api();
		// Only the SetTLV_Api call made while logging was on is written, and the log comes to 10
		// bytes.
		DbgEN_Api(1);
		SetTLV_Api(0x9F1A, hex("0250"), 2);
		DbgEN_Api(0);
		byte[] log = new byte[4];
		int[] len = {20};
		assertEquals(10, DbgGetFileLen_Api());
		// Asking for 20 bytes from offset 5 into a 4-byte buffer returns 4 bytes, the value text
		// 0250.
		assertEquals(EMV_OK, DbgReadLogByPosLen_Api(5, log, len));
		assertEquals("0250", new String(log, 0, len[0]));
		// Sequential reading starts at the beginning and yields the tag text.
		assertEquals(EMV_OK, DbgReadLog_Api(log, len));
		assertEquals("9F1A", new String(log, 0, len[0]));
		DbgDelLog_Api();
		assertEquals(0, DbgGetFileLen_Api());
		// Once deleted, the log has length 0 and reading fails with ERR_FILE.
		assertEquals(ERR_FILE, DbgReadLog_Api(log, len));
	}
}
