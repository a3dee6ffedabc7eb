/*
 * Unit tests drive the AMEX kernel through its static API the way a calling app would, with the
 * card simulated by Setup.card and an AmexCB installed in setUp. Each test starts from one
 * application with CVM limit 2000, floor limit 2000 and contactless transaction limit 100000, an
 * empty dynamic-limit list and default terminal parameters. The pay helper runs the transaction
 * steps in the kernel's order and packs each step's result into an array, so one assertion can
 * check a whole transaction.
 */
package com.melmerio.l2;

import static com.melmerio.l2.AMEX.*;
import static com.melmerio.l2.Common.EMV_OK;
import static com.melmerio.l2.Common.ERR_EMVDENIAL;
import static com.melmerio.l2.Common.ERR_NOTFOUND;
import static com.melmerio.l2.Setup.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AMEXTest {
	/**
	 * The callback reads these when it is called, so a test sets refer or dekdet before the kernel
	 * call that reaches it; encrypted keeps the last buffer DEKDET received.
	 */
	static int refer, dekdet;
	static byte[] encrypted;

	@Before public void setUp() {
		// Forces Setup's static block to run, so the temp app directory and the CommonCB exist
		// before any kernel call below.
		new Setup();
		setCallback(new AmexCB() {
			public int DEKDET(int kek, byte[] data, int len, byte[] out) {
				encrypted = data.clone();
				// Whatever the input, DEKDET hands back three 4-byte words, 7, 8 and 9;
				// dynamicLimits reads the 9 back as CLTransLimit.
				System.arraycopy(hex("000000070000000800000009"), 0, out, 0, 12);
				return dekdet;
			}
			public int ReferProc() {
				return refer;
			}
		});
		ClearApp_Api();
		ClearDynLimit_Api();
		SetParam_Api(new AMEX_TERM_PARAM());
		// app sets every int field whose name has Trans, Floor or CVM before "limit", so
		// CLTransLimit gets 100000.
		AddApp_Api(app(new AMEX_APPLIST(), 2000, 2000, 100000));
		card(CARD);
	}

	@Test public void versionSavedParametersAndApps() {
		assertTrue(GetVersion_Api().length() > 0);
		assertTrue(GetCheckSum_Api().matches("[0-9A-F]+"));
		AMEX_TERM_PARAM p = new AMEX_TERM_PARAM(), got = new AMEX_TERM_PARAM();
		p.DynDefultLimt.CVMLimit = 500;
		SaveParam_Api(p);
		// SaveParam_Api persisted 500, SetParam_Api only changes the live copy to 600, and
		// Init_Api reloads the saved 500.
		p.DynDefultLimt.CVMLimit = 600;
		SetParam_Api(p);
		GetParam_Api(got);
		assertEquals(600, got.DynDefultLimt.CVMLimit);
		assertEquals(EMV_OK, Init_Api());
		GetParam_Api(got);
		assertEquals(500, got.DynDefultLimt.CVMLimit);
		AMEX_APPLIST gotApp = new AMEX_APPLIST();
		assertEquals(EMV_OK, GetApp_Api(0, gotApp));
		assertEquals(100000, gotApp.CLTransLimit);
		// Deleting the only application leaves index 0 empty.
		assertEquals(EMV_OK, DelApp_Api(hex(VISA), 7));
		assertEquals(ERR_NOTFOUND, GetApp_Api(0, gotApp));
	}

	/** path, restrictions, risk, CVM, terminal action analysis, force online */
	static int[] pay(long amount) {
		// Each one-element array is an out-parameter; the -1 in cvm and force shows when the
		// kernel did not write it.
		int[] path = {0}, cvm = {-1}, force = {-1};
		amount(amount);
		assertEquals(EMV_OK, PreProcess_Api(null, null));
		assertEquals(EMV_OK, SelectApp_Api(ppse()));
		assertEquals(EMV_OK, InitApp_Api(path));
		// A failing read ends the transaction early and returns a one-element array holding that
		// code.
		int r = ReadAppData_Api();
		if (r != EMV_OK)
			return new int[] {r};
		// Not asserted, so a result such as ERR_APPEXP still lets the later steps run.
		r = ProcRestrictions_Api();
		assertEquals(EMV_OK, OfflineDataAuth_Api());
		assertEquals(EMV_OK, VerifyCardholder_Api(cvm));
		int k = RiskManagement_Api();
		// Layout: path, restrictions result, risk management, CVM, terminal action analysis,
		// force-online flag.
		return new int[] {path[0], r, k, cvm[0], TermActAnalyse_Api(force), force[0]};
	}

	@Test public void dynamicLimits() {
		AMEX_SETS_DYNLIMITS s = new AMEX_SETS_DYNLIMITS();
		s.CVMLimit = s.FloorLimit = s.CLTransLimit = 5000;
		assertEquals(EMV_OK, AddDynLimit_Api(0, s));
		assertEquals(EMV_OK, AddDefaultDynLimit_Api(new AMEX_SETS_DYNLIMITS()));
		s.CVMLimit = 1000;
		s.FloorLimit = 2000;
		s.CLTransLimit = 3000;
		// AddDynLimit_Api returns a failing DEKDET result unchanged, here -1.
		dekdet = -1;
		assertEquals(-1, AddDynLimit_Api(1, s));
		dekdet = 0;
		assertEquals(EMV_OK, AddDynLimit_Api(1, s));
		// The callback saw the three limits as 4-byte big-endian words: 0x3E8 = 1000, 0x7D0 =
		// 2000, 0xBB8 = 3000.
		assertEquals("000003E8000007D000000BB8", hexOf(encrypted, 12));
		assertEquals(EMV_OK, GetDynLimit_Api(1, s));
		// GetDynLimit_Api returns what DEKDET wrote, 9, not the 3000 that was passed in.
		assertEquals(9, s.CLTransLimit);
		card(CARD + "9F700100");
		// With the extra TLV appended, the 3000 payment completes without CVM and without forcing
		// online; with the plain card the same amount fails at ReadAppData with ERR_USECONTACT.
		assertArrayEquals(new int[] {AMEX_PATH_MCHIP, EMV_OK, EMV_OK, AMEX_CVM_NO_CVM, EMV_OK, 0}, pay(3000));
		card(CARD);
		assertEquals(Common.ERR_USECONTACT, pay(3000)[0]);
		assertEquals(EMV_OK, DelDynLimit_Api(0));
		// After index 0 is deleted, the test expects index 1 to be reported as not found.
		assertEquals(ERR_NOTFOUND, DelDynLimit_Api(1));
		assertEquals(EMV_OK, ClearDynLimit_Api());
		assertEquals(ERR_NOTFOUND, GetDynLimit_Api(0, s));
	}

	@Test public void transaction() {
		assertArrayEquals(new int[] {AMEX_PATH_MCHIP, EMV_OK, EMV_OK, AMEX_CVM_NO_CVM, EMV_OK, 0}, pay(1000));
		// 3000 exceeds the 2000 CVM limit; the test expects online PIN and force-online set to 1.
		assertArrayEquals(new int[] {AMEX_PATH_MCHIP, EMV_OK, EMV_OK, AMEX_CVM_ONLINE_PIN, EMV_OK, 1}, pay(3000));
		// The changed 5F24 value makes ProcRestrictions_Api report ERR_APPEXP and terminal action
		// analysis deny.
		card(CARD.replace("5F2403301231", "5F2403251231"));
		assertArrayEquals(new int[] {AMEX_PATH_MCHIP, Common.ERR_APPEXP, EMV_OK, AMEX_CVM_NO_CVM, ERR_EMVDENIAL, 0}, pay(1000));
		card(CARD);
		// The listed PAN has the same digits as the 5A value in Setup.CARD; the next payment
		// ignores it because only ForceOnline is set.
		Common.AddBlackList_Api("4761739001010010", (byte) 1);
		AMEX_TERM_PARAM p = new AMEX_TERM_PARAM();
		p.ForceOnline = 1;
		SetParam_Api(p);
		assertArrayEquals(new int[] {AMEX_PATH_MCHIP, EMV_OK, EMV_OK, AMEX_CVM_NO_CVM, EMV_OK, 1}, pay(1000));
		p.CheckBlacklist = 1;
		// p is a fresh object, so its other fields keep their defaults; once CheckBlacklist is on,
		// risk management returns ERR_BLACKLIST.
		SetParam_Api(p);
		assertEquals(Common.ERR_BLACKLIST, pay(1000)[2]);
	}

	@Test public void referral() {
		// With 9F27 C0 on the card, the kernel takes ReferProc's answer: denial gives
		// ERR_EMVDENIAL, approval gives EMV_OK and rewrites 9F27 to 40.
		card(CARD + "9F2701C0");
		refer = Common.REFER_DENIAL;
		assertEquals(ERR_EMVDENIAL, pay(1000)[4]);
		refer = Common.REFER_APPROVE;
		assertEquals(EMV_OK, pay(1000)[4]);
		assertArrayEquals(hex("40"), tlv(0x9F27));
		// The expired card is denied even though refer is still REFER_APPROVE.
		card(CARD.replace("5F2403301231", "5F2403251231") + "9F2701C0");
		assertEquals(ERR_EMVDENIAL, pay(1000)[4]);
	}

	@Test public void magStripe() {
		byte[] t = new byte[4];
		int[] n = {0};
		// Clearing tag 82's value and adding 56 and 57 sends the card down the mag-stripe path;
		// track 1 is the four value bytes of 56.
		card(CARD.replace("82020080", "82020000") + "5604425E4A2F 570847617390010100D3");
		assertEquals(AMEX_PATH_MAGSTRIPE, pay(1000)[0]);
		// Both tracks are read into the 4-byte t, and the test expects 4 bytes for track 2.
		assertEquals(EMV_OK, GetTrack1_Api(t, n));
		assertEquals("425E4A2F", hexOf(t, n[0]));
		assertEquals(EMV_OK, GetTrack2_Api(t, n));
		assertEquals(4, n[0]);
		card(CARD);
		pay(1000);
		// Track data from the mag-stripe transaction does not survive the next chip payment.
		assertEquals(Common.ERR_NODATA, GetTrack1_Api(t, n));
	}
}
