/* Stand-in for libPayWave, the native side of com.melmerio.l2.PayWave: not the certified kernel.
   The transaction steps are Common.c's; here is what PayWave does differently. Its list calls
   answer 1/0 and counts, as their Java comments say. */
#include "stand.h"

#define VERSION "PayWave stand-in 1.0"

static List apps = {17}, pids = {17};	/* a PID's record begins with Index[16] and IndexLen */
static Param par = {"PayWave.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "TransLimit"};	/* of apps and PIDs alike */

jstring Java_com_melmerio_l2_PayWave_PayWave_1GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, VERSION);
}

jstring Java_com_melmerio_l2_PayWave_PayWave_1GetCheckSum_1Api(JNIEnv *e, jclass c)
{
	return hexsum(e, VERSION);
}

jint Java_com_melmerio_l2_PayWave_PayWave_1Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

/* Selection on the card in the field, with no PPSE. */
jint Java_com_melmerio_l2_PayWave_PayWaveTransPart(JNIEnv *e, jclass c)
{
	return tx_select(e, NULL, &apps, "PAYWAVE_APPLIST", lim);
}

/* result[0]: 0 when an app is registered, else 1. */
jint Java_com_melmerio_l2_PayWave_PayWave_1PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray data, jbyteArray result)
{
	u8 r = !apps.n;
	if (tx_pre(e, NULL, NULL))
		return ERR_NODATA;
	jput(e, result, &r, 1);
	return r ? ERR_NOAPP : EMV_OK;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1SelectApp_1Api(JNIEnv *e, jclass c, jobject st)
{
	return tx_select(e, st, &apps, "PAYWAVE_APPLIST", lim);
}

jint Java_com_melmerio_l2_PayWave_PayWave_1InitApp_1Api(JNIEnv *e, jclass c, jintArray path)
{
	return tx_path(e, path);
}

/* The card's data; a card whose 9F5A begins with a PID's index takes that PID's limits
   (ERR_USECONTACT when the amount is over its transaction limit). */
jint Java_com_melmerio_l2_PayWave_PayWave_1ReadAppData_1Api(JNIEnv *e, jclass c)
{
	int r = tx_read(e), n, i;
	const u8 *v = store_get(0x9F5A, &n);
	for (i = 0; !r && v && i < pids.n; i++)
		if (n >= pids.r[i][16] && !memcmp(v, pids.r[i], pids.r[i][16]))
			return tx_limits(e, obj_new(e, "PAYWAVE_PID_PARAM", pids.r[i]), lim);
	return r;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	return tx_oda();
}

jint Java_com_melmerio_l2_PayWave_PayWave_1ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	return tx_restrict();
}

jint Java_com_melmerio_l2_PayWave_PayWave_1VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray cvm, jintArray ecr)
{
	jseti(e, cvm, tx_cvm(2));	/* PAYWAVE_CVM_ONLINE_PIN */
	return EMV_OK;
}

/* The blacklist when the parameters say so, then GENERATE AC: result[0] = 9F27. */
jint Java_com_melmerio_l2_PayWave_PayWave_1Completion_1Api(JNIEnv *e, jclass c, jint cid, jint sel, jint path, jintArray result)
{
	int r;
	tx_flags(e, "PAYWAVE_TERM_PARAM", par.b, "bCheckBlacklist");
	r = tx_genac(e);
	if (r < 0)
		return r;
	jseti(e, result, r);
	return EMV_OK;
}

/* The scripts' results, the TLV 9F5B, into data; returns how many there are. */
static int script_tlv(JNIEnv *e, jbyteArray data)
{
	u8 t[260];
	int n = 0;
	const u8 *v = store_get(0x9F5B, &n);
	if (v)
		jput(e, data, t, tlv_put(t, 0x9F5B, v, n));
	return n / 5;
}

/* result: the TLV 9F5B, as GetScriptResult gives it. */
jint Java_com_melmerio_l2_PayWave_PayWave_1ProcIssuerUpdate_1Api(JNIEnv *e, jclass c, jint type, jbyteArray data, jint len, jbyteArray result)
{
	u8 d[CARD];
	tx_scripts(e, d, jbytes(e, data, d, len < CARD ? len : CARD));
	script_tlv(e, result);
	return EMV_OK;
}

/* code[0]: the scripts run; data: the TLV 9F5B. */
void Java_com_melmerio_l2_PayWave_PayWave_1GetScriptResult_1Api(JNIEnv *e, jclass c, jintArray code, jbyteArray data)
{
	jseti(e, code, script_tlv(e, data));
}

void Java_com_melmerio_l2_PayWave_PayWave_1GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_PayWave_PayWave_1SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_PayWave_PayWave_1SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

jint Java_com_melmerio_l2_PayWave_PayWave_1AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o) == EMV_OK;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o) == EMV_OK ? apps.n : 0;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len) == EMV_OK;
}

void Java_com_melmerio_l2_PayWave_PayWave_1ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1AddPID_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &pids, o) == EMV_OK;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1GetPID_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &pids, i, o) == EMV_OK ? pids.n : 0;
}

jint Java_com_melmerio_l2_PayWave_PayWave_1DelPID_1Api(JNIEnv *e, jclass c, jbyteArray index, jint len)
{
	return app_del(e, &pids, index, len) == EMV_OK;
}

void Java_com_melmerio_l2_PayWave_PayWave_1ClearPID_1Api(JNIEnv *e, jclass c)
{
	pids.n = 0;
}
