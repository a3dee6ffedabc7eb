package com.melmerio.l2;

import com.melmerio.trans.api.constants.GlobalConstants;
import java.nio.file.Files;

/**
 * What every module's tests share, as a calling app sets it up: the app directory, a CommonCB
 * (today is 2026-12-17), the card in the field and the amount.
 */
public class Setup {
	static final String VISA = "A0000000031010";
	/** A chip card of VISA, valid to 2030. */
	static final String CARD = "4F07" + VISA + "82020080 5A0847617390010100105F24033012315F340101";

	static {
		try {
			GlobalConstants.CurAppDir = Files.createTempDirectory("l2").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Common.setCallback(new CommonCB() {
			public int GetDateTime(byte[] out) {
				System.arraycopy(hex("261217103000"), 0, out, 0, 6);
				return 0;
			}
			public int ReadSN(byte[] out) {
				System.arraycopy("SN000042".getBytes(), 0, out, 0, 8);
				return 8;
			}
			public int GetUnknowTLV(int tag, byte[] out, int max) {
				out[0] = 0x55;
				return tag == 0x9F4E ? 1 : 0;
			}
		});
	}

	static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String hexOf(byte[] b, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(String.format("%02X", b[i]));
		return s.toString();
	}

	/** Presents the card, hex TLVs; null takes it away. */
	static void card(String hex) {
		if (hex == null)
			System.clearProperty("l2.card");
		else
			System.setProperty("l2.card", hex);
	}

	/** 9F02, as the app sets it; the value in minor units. */
	static void amount(long minor) {
		Common.SetTLV_Api(0x9F02, hex(String.format("%012d", minor)), 6);
	}

	static COMMON_PPSE_STATUS ppse() {
		COMMON_PPSE_STATUS s = new COMMON_PPSE_STATUS();
		Common.SetPiccCancelStatus(1);
		Common.SelectPPSE_Api(s);
		return s;
	}

	/** A tag's value in the TLV store, or null. */
	static byte[] tlv(int tag) {
		byte[] b = new byte[256];
		int[] n = new int[1];
		return Common.GetTLV_Api(tag, b, n) == Common.EMV_OK ? java.util.Arrays.copyOf(b, n[0]) : null;
	}

	/** An application's AID and limits, written into any of the kernels' app classes by name. */
	static <T> T app(T app, int cvm, int floor, int trans) {
		try {
			Class<?> c = app.getClass();
			System.arraycopy(hex(VISA), 0, (byte[]) c.getField("AID").get(app), 0, 7);
			c.getField("AidLen").setByte(app, (byte) 7);
			for (java.lang.reflect.Field f : c.getFields())
				if (f.getType() == int.class && f.getName().matches("(?i).*(cvm|floor|trans)limit.*"))
					f.setInt(app, f.getName().contains("Trans") ? trans : f.getName().contains("Floor") ? floor : cvm);
			return app;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
