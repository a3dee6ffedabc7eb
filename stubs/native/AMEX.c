/* Stand-in for libAMEX, the native side of com.melmerio.l2.AMEX: not the certified kernel.
   The transaction steps are Common.c's; here is what AMEX does differently. */
#include "stand.h"

#define VERSION "AMEX stand-in 1.0"

static List apps = {17}, sets = {0};
static Param par = {"AMEX.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "CLTransLimit"};	/* of apps and sets alike */
static u8 dflt[REC];	/* the default dynamic limit set */
static int has_dflt;

jstring Java_com_melmerio_l2_AMEX_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, VERSION);
}

jstring Java_com_melmerio_l2_AMEX_GetCheckSum_1Api(JNIEnv *e, jclass c)
{
	return hexsum(e, VERSION);
}

jint Java_com_melmerio_l2_AMEX_Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

jint Java_com_melmerio_l2_AMEX_PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray ppse, jbyteArray rsp)
{
	return tx_pre(e, NULL, NULL);
}

jint Java_com_melmerio_l2_AMEX_SelectApp_1Api(JNIEnv *e, jclass c, jobject st)
{
	return tx_select(e, st, &apps, "AMEX_APPLIST", lim);
}

jint Java_com_melmerio_l2_AMEX_InitApp_1Api(JNIEnv *e, jclass c, jintArray path)
{
	return tx_path(e, path);
}

/* The card's data; its limits: the set that the first byte of 9F70 indexes, else the default
   set, else the app's; ERR_USECONTACT when the amount is over the set's transaction limit. */
jint Java_com_melmerio_l2_AMEX_ReadAppData_1Api(JNIEnv *e, jclass c)
{
	int r = tx_read(e), n;
	const u8 *v = store_get(0x9F70, &n);
	if (r)
		return r;
	if (v && *v < sets.n)
		return tx_limits(e, obj_new(e, "AMEX_SETS_DYNLIMITS", sets.r[*v]), lim);
	if (has_dflt)
		return tx_limits(e, obj_new(e, "AMEX_SETS_DYNLIMITS", dflt), lim);
	return EMV_OK;
}

jint Java_com_melmerio_l2_AMEX_ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	return tx_restrict();
}

jint Java_com_melmerio_l2_AMEX_OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	return tx_oda();
}

jint Java_com_melmerio_l2_AMEX_VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray cvm)
{
	jseti(e, cvm, tx_cvm(2));	/* AMEX_CVM_ONLINE_PIN */
	return EMV_OK;
}

jint Java_com_melmerio_l2_AMEX_RiskManagement_1Api(JNIEnv *e, jclass c)
{
	return tx_flags(e, "AMEX_TERM_PARAM", par.b, "CheckBlacklist");
}

/* GENERATE AC; a card whose 9F27 is C0 asks for a referral, which AMEX.ReferProc answers unless
   the terminal has declined. */
jint Java_com_melmerio_l2_AMEX_TermActAnalyse_1Api(JNIEnv *e, jclass c, jintArray force)
{
	int n;
	const u8 *v = store_get(0x9F27, &n);
	int refer = v && *v == 0xC0, cid = tx_genac(e);
	u8 t;
	if (cid < 0)
		return cid;
	if (refer && cid) {
		t = call(e, c, "ReferProc", "()I") == 1 ? 0x40 : 0x00;	/* REFER_APPROVE */
		if (THROWN)
			return ERR_EMVDENIAL;
		store_set(e, 0x9F27, &t, 1, 1);
		cid = t;
	}
	jseti(e, force, cid == 0x80);
	return cid ? EMV_OK : ERR_EMVDENIAL;
}

void Java_com_melmerio_l2_AMEX_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_AMEX_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_AMEX_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

/* encrypt not 0: the limits come encrypted; AMEX.DEKDET gives the 12 bytes kept instead, or a
   negative result that fails the call. */
jint Java_com_melmerio_l2_AMEX_AddDynLimit_1Api(JNIEnv *e, jclass c, jint encrypt, jobject o)
{
	u8 r[REC] = {0}, d[12];
	int i, v, k;
	jbyteArray in, out;
	jobject x;
	obj_io(e, o, r, 1);
	if (encrypt) {
		for (i = 0; i < 12; i++)
			d[i] = field(e, o, lim[i / 4], "I") >> (24 - i % 4 * 8);
		in = (*e)->NewByteArray(e, 12);
		out = (*e)->NewByteArray(e, 12);
		jput(e, in, d, 12);
		k = call(e, c, "DEKDET", "(I[BI[B)I", encrypt, in, 12, out);
		if (THROWN)
			return ERR_NODATA;
		if (k < 0)
			return k;
		jbytes(e, out, d, 12);
		x = obj_new(e, "AMEX_SETS_DYNLIMITS", r);
		for (i = 0; i < 3; i++) {
			v = d[4 * i] << 24 | d[4 * i + 1] << 16 | d[4 * i + 2] << 8 | d[4 * i + 3];
			set_field(e, x, lim[i], "I", v);
		}
		obj_io(e, x, r, 1);
	}
	return list_add(&sets, r);
}

jint Java_com_melmerio_l2_AMEX_AddDefaultDynLimit_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, dflt, 1);
	has_dflt = 1;
	return EMV_OK;
}

jint Java_com_melmerio_l2_AMEX_GetDynLimit_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &sets, i, o);
}

jint Java_com_melmerio_l2_AMEX_DelDynLimit_1Api(JNIEnv *e, jclass c, jint i)
{
	return list_del(&sets, i);
}

jint Java_com_melmerio_l2_AMEX_ClearDynLimit_1Api(JNIEnv *e, jclass c)
{
	sets.n = has_dflt = 0;
	return EMV_OK;
}

jint Java_com_melmerio_l2_AMEX_AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_AMEX_GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_AMEX_DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_AMEX_ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

/* The card's track (56 or 57) as the transaction read it. */
static int track(JNIEnv *e, int tag, jbyteArray out, jintArray len)
{
	int n;
	const u8 *v = store_get(tag, &n);
	return value_out(e, v, n, out, len, ERR_NODATA);
}

jint Java_com_melmerio_l2_AMEX_GetTrack1_1Api(JNIEnv *e, jclass c, jbyteArray out, jintArray len)
{
	return track(e, 0x56, out, len);
}

jint Java_com_melmerio_l2_AMEX_GetTrack2_1Api(JNIEnv *e, jclass c, jbyteArray out, jintArray len)
{
	return track(e, 0x57, out, len);
}
