/*
 * Unit tests for the PayPass kernel, covering the M/Chip and mag-stripe paths, torn-transaction
 * records, data exchange through PayPassCB and the DET tag list. setUp installs one application
 * with CVM limit 2000, floor limit 5000 and no-ODCVM transaction limit 100000, and presents
 * Setup.CARD. start runs a transaction up to terminal action analysis. Each test then calls the
 * remaining steps itself and reads results back with GetOutcome_Api.
 */
package com.melmerio.l2;

import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_ICCCMD;
import static com.melmerio.l2.Common.ERR_NOTFOUND;
import static com.melmerio.l2.PayPass.*;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PayPassTest {
	/**
	 * Filled by the data-exchange callback with the bytes the kernel sent it.
	 */
	static byte[] exchanged;

	@Before public void setUp() {
		new Setup();
		ClearApp_Api();
		// app writes the trans value into TransLimitNoODCVM because that field's name contains
		// Trans.
		AddApp_Api(app(new PAYPASS_APPLIST(), 2000, 5000, 100000));
		card(CARD);
	}

	@Test public void versionBuzzerParametersAndApps() {
		assertTrue(GetVersion_Api().length() > 0);
		PAYPASS_TERM_PARAM p = new PAYPASS_TERM_PARAM(), got = new PAYPASS_TERM_PARAM();
		p.MaxTornTransNum = 2;
		SaveParam_Api(p);
		p.MaxTornTransNum = 3;
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals(3, got.MaxTornTransNum);
		// Init_Api reloads the saved 2 over the live 3.
		assertEquals(EMV_OK, Init_Api());
		GetParam_Api(got);
		assertEquals(2, got.MaxTornTransNum);
		PAYPASS_APPLIST gotApp = new PAYPASS_APPLIST();
		assertEquals(EMV_OK, GetApp_Api(0, gotApp));
		assertEquals(100000, gotApp.TransLimitNoODCVM);
		assertEquals(EMV_OK, DelApp_Api(hex(VISA), 7));
		assertEquals(ERR_NOTFOUND, GetApp_Api(0, gotApp));
		assertEquals(EMV_OK, BuzzerLed());
	}

	/** path and CVM, reading the card; the path alone for mag-stripe */
	static int[] start(long amount) {
		int[] path = {0}, cvm = {-1};
		amount(amount);
		assertEquals(EMV_OK, PreProcess_Api(null, null));
		assertEquals(EMV_OK, SelectApp_Api(ppse()));
		assertEquals(EMV_OK, InitApp_Api(path));
		// The mag-stripe path skips the chip steps, so only the path is returned, in a one-element
		// array.
		if (path[0] == PAYPASS_PATH_MAGSTRIPE)
			return path;
		assertEquals(EMV_OK, ReadAppData_Api());
		assertEquals(EMV_OK, ProcRestrictions_Api());
		assertEquals(EMV_OK, VerifyCardholder_Api(cvm));
		assertEquals(EMV_OK, TermActAnalyse_Api());
		return new int[] {path[0], cvm[0]};
	}

	static PAYPASS_OUTCOME outcome() {
		// Builds a fresh object on each call, so the same outcome can be read more than once.
		PAYPASS_OUTCOME o = new PAYPASS_OUTCOME();
		GetOutcome_Api(o);
		return o;
	}

	@Test public void mChip() {
		assertArrayEquals(new int[] {PAYPASS_PATH_MCHIP, PAYPASS_CVM_NO_CVM}, start(1000));
		assertEquals(EMV_OK, CardActAnalyse_Api(null));
		assertEquals(EMV_OK, CompleteTrans_Api(null));
		// OPS[0] is 0x10 once the 1000 payment completes.
		assertEquals(0x10, outcome().OPS[0]);
		card(CARD + "8F0192");
		// 3000 is above the 2000 CVM limit, giving online PIN, OPS[0] 0x30 and OPS[3] 0x20.
		assertArrayEquals(new int[] {PAYPASS_PATH_MCHIP, PAYPASS_CVM_ONLINE_PIN}, start(3000));
		assertEquals(EMV_OK, CardActAnalyse_Api(null));
		assertEquals(0x30, outcome().OPS[0]);
		assertEquals(0x20, outcome().OPS[3]);
	}

	@Test public void magStripe() {
		// With tag 82's value cleared and tags 56 and 57 added, the kernel takes the mag-stripe
		// path.
		card(CARD.replace("82020080", "82020000") + "5604425E4A2F 57135413330089010011D30122011234567890123F");
		assertEquals(PAYPASS_PATH_MAGSTRIPE, start(1000)[0]);
		assertEquals(EMV_OK, ProcMSTrans_Api());
		assertEquals(EMV_OK, CompleteMSTrans_Api(null));
		PAYPASS_OUTCOME o = outcome();
		assertEquals(0x30, o.OPS[0]);
		assertEquals("425E4A2F", hexOf(o.DDCard_Track1, o.DDCardLen_Track1));
		// Track 2 is the first 16 of the 19 bytes in 57's value.
		assertEquals("5413330089010011D301220112345678", hexOf(o.DDCard_Track2, o.DDCardLen_Track2));
		start(1000);
		card(null);
		assertEquals(ERR_ICCCMD, ProcMSTrans_Api());
		assertEquals(ERR_ICCCMD, CompleteMSTrans_Api(null));
		// GetOutcome_Api rewrites the same object, so track 1 is cleared after the failed
		// transaction.
		GetOutcome_Api(o);
		assertEquals(0, o.DDCardLen_Track1);
	}

	@Test public void tornTransaction() {
		// Starts with no stored torn records.
		CleanAllTornRecord_Api();
		start(1000);
		card(null);
		// Losing the card during card action analysis stores a torn record and sets OPS[0] to
		// 0x40; the record's PAN has the same digits as Setup.CARD's 5A.
		assertEquals(ERR_ICCCMD, CardActAnalyse_Api(null));
		PAYPASS_OUTCOME o = outcome();
		assertEquals(0x40, o.OPS[0]);
		assertEquals("4761739001010010", hexOf(o.tornRecord.pan, o.tornRecord.panLen));
		PAYPASS_TORN_RECORD r = CleanTornRecord_Api();
		// amount1 holds 9F02 as amount() set it, and transDate holds the first 3 of the 6 bytes
		// GetDateTime wrote.
		assertEquals("000000001000", hexOf(r.amount1, r.amount1Len));
		assertEquals("261217", hexOf(r.transDate, 3));
		// CleanTornRecord_Api removes the record it returns, so a second call finds nothing.
		assertNull(CleanTornRecord_Api());
		card(CARD);
		start(1000);
		GetOutcome_Api(o);
		// With the card present, the new transaction's outcome has no torn record.
		assertNull(o.tornRecord);
		card(null);
		CardActAnalyse_Api(null);
		CleanAllTornRecord_Api();
		// CleanAllTornRecord_Api also drops the record left by the second tear.
		assertNull(CleanTornRecord_Api());
	}

	@Test public void dataExchange() {
		PAYPASS_DE_PARAM p = new PAYPASS_DE_PARAM(), got = new PAYPASS_DE_PARAM();
		p.hasTagsToRead = 1;
		System.arraycopy(hex("5F34DF8104"), 0, p.TagsToRead, 0, 5);
		// The data-exchange parameters follow the same save, set and reload rule as the terminal
		// parameters.
		SaveDEParam_Api(p);
		p.hasTagsToRead = 0;
		SetDEParam_Api(p);
		Init_Api();
		GetDEParam_Api(got);
		assertEquals(1, got.hasTagsToRead);
		setCallback(new PayPassCB() {
			public int DEKDET(int type, byte[] in, int len, byte[] out) {
				exchanged = java.util.Arrays.copyOf(in, len);
				System.arraycopy(hex("DF810201AA"), 0, out, 0, 5);
				return 5;
			}
		});
		// Data exchange is on only while start runs.
		SetDEFlag(1);
		card(CARD + "DF81040102");
		start(1000);
		SetDEFlag(0);
		// The kernel sends the TLVs for the two tags in TagsToRead: 5F34 from CARD and DF8104,
		// which is added here.
		assertEquals("5F340101DF81040102", hexOf(exchanged, exchanged.length));
		// The callback's 5-byte answer, DF8102 with length 1, is stored in the TLV store.
		assertArrayEquals(hex("AA"), tlv(0xDF8102));
	}

	@Test public void det() {
		// DET_Api stores only the tags on this list; the second argument is the list's count.
		AddDetTag(new int[] {0x9F1D, 0xDF8104}, 2);
		DET_Api(0xDF8104, hex("0102"));
		assertArrayEquals(hex("0102"), tlv(0xDF8104));
		AddDetTag_Clear();
		// After the list is cleared, the value is dropped.
		DET_Api(0x9F1D, hex("03"));
		assertNull(tlv(0x9F1D));
	}
}
