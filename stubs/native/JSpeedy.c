/* Stand-in for libJSpeedy, the native side of com.melmerio.l2.JSpeedy: not the certified kernel.
   The transaction steps are Common.c's; here is what JSpeedy does differently. */
#include "stand.h"

static List apps = {17};
static Param par = {"JSpeedy.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "TransLimit"};
static int cancel, pin;	/* JSpeedy_UserCancel_Api until the next PreProcess; the CVM */

#define STEP if (cancel) return ERR_USERCANCEL

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray script, jbyteArray amount)
{
	cancel = pin = 0;
	tx_pre(e, amount, NULL);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1SelectApp_1Api(JNIEnv *e, jclass c, jobject st)
{
	STEP;
	return tx_select(e, st, &apps, "JSPEEDY_APPLIST", lim);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1InitApp_1Api(JNIEnv *e, jclass c, jintArray path)
{
	STEP;
	return tx_path(e, path);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1ReadAppData_1Api(JNIEnv *e, jclass c)
{
	STEP;
	return tx_read(e);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1RiskManagement_1Api(JNIEnv *e, jclass c)
{
	STEP;
	return tx_risk();
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	STEP;
	return tx_restrict();
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1TermActAnalyse_1Api(JNIEnv *e, jclass c)
{
	STEP;
	tx_decide(e);
	return EMV_OK;
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1CardActAnalyse_1Api(JNIEnv *e, jclass c, jbyteArray ddol)
{
	int cid;
	STEP;
	cid = tx_genac(e);
	return cid < 0 ? cid : EMV_OK;
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	STEP;
	return tx_oda();
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1CardholderVerify_1Api(JNIEnv *e, jclass c, jbyteArray type)
{
	u8 t;
	STEP;
	t = pin = tx_cvm(1);	/* JSPEEDY_CVM_ONLINE_PIN */
	jput(e, type, &t, 1);
	return EMV_OK;
}

/* The issuer's answer to an online request (ARQC): "00" approves, anything else declines; any other
   decision stands. */
jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1CompletionOutcome_1Api(JNIEnv *e, jclass c, jbyteArray auth, jbyteArray balance)
{
	u8 a[2], cid;
	int n, l;
	const u8 *d = store_get(0x9F27, &l);
	STEP;
	n = jbytes(e, auth, a, 2);
	store_set(e, 0x8A, a, n, 2);
	if (!d || *d != 0x80)
		return d && *d ? EMV_OK : ERR_EMVDENIAL;
	cid = n == 2 && !memcmp(a, "00", 2) ? 0x40 : 0x00;
	store_set(e, 0x9F27, &cid, 1, 1);
	return cid ? EMV_OK : ERR_EMVDENIAL;
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1ProcIssuerUpdate_1Api(JNIEnv *e, jclass c, jint type,
	jbyteArray atc, jint atclen, jbyteArray arc, jint arclen, jbyteArray data)
{
	u8 d[CARD];
	STEP;
	tx_scripts(e, d, jbytes(e, data, d, CARD));
	return EMV_OK;
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1GetOutcome_1Api(JNIEnv *e, jclass c, jobject o)
{
	tx_outcome(e, o, pin, cancel);
}

jstring Java_com_melmerio_l2_JSpeedy_JSpeedy_1GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, "JSpeedy stand-in 1.0");
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_JSpeedy_JSpeedy_1DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1UserCancel_1Api(JNIEnv *e, jclass c)
{
	cancel = 1;
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_JSpeedy_JSpeedy_1SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}
