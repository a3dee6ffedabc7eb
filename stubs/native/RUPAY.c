/* Stand-in for libRUPAY, the native side of com.melmerio.l2.RUPAY: not the certified kernel.
   The transaction steps are Common.c's; here is what RUPAY does differently. */
#include "stand.h"

#define VERSION "RUPAY stand-in 1.0"

static List apps = {17};
static Param par = {"RUPAY.par"};
static const char *const lim[3] = {"CLCvmLimit", "FloorLimit", "CLTransLimit"};

static jbyteArray sum_bytes(JNIEnv *e, unsigned h)
{
	u8 b[4] = {h >> 24, h >> 16, h >> 8, h};
	jbyteArray a = (*e)->NewByteArray(e, 4);
	jput(e, a, b, 4);
	return a;
}

jstring Java_com_melmerio_l2_RUPAY_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, VERSION);
}

jbyteArray Java_com_melmerio_l2_RUPAY_GetKernelCheckSum_1Api(JNIEnv *e, jclass c)
{
	return sum_bytes(e, sum32((const u8 *)VERSION, strlen(VERSION), SUM_SEED));
}

/* Over the parameters and the apps, so that it changes when they do. */
jbyteArray Java_com_melmerio_l2_RUPAY_GetConfigCheckSum_1Api(JNIEnv *e, jclass c)
{
	return sum_bytes(e, sum32(apps.r[0], apps.n * REC, sum32(par.b, REC, SUM_SEED)));
}

/* A new transaction; RUPAYCB.IoCtrl gives the POS entry mode, 9F39. */
jint Java_com_melmerio_l2_RUPAY_PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray tag, jbyteArray outcome)
{
	u8 m;
	jbyteArray a = (*e)->NewByteArray(e, 1);
	int r = tx_pre(e, NULL, NULL);
	if (r)
		return r;
	call(e, c, "IoCtrl", "(I[B)V", 0, a);	/* RUPAY_GET_POSENTRYMODE */
	if (THROWN)
		return ERR_NODATA;
	jbytes(e, a, &m, 1);
	store_set(e, 0x9F39, &m, 1, 0);
	return r;
}

jint Java_com_melmerio_l2_RUPAY_Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

void Java_com_melmerio_l2_RUPAY_Clear_1Api(JNIEnv *e, jclass c)
{
	tx_clear();
}

jint Java_com_melmerio_l2_RUPAY_SelectApp_1Api(JNIEnv *e, jclass c, jint method, jobject st)
{
	return tx_select(e, st, &apps, "RUPAY_APPLIST", lim);
}

jint Java_com_melmerio_l2_RUPAY_InitApp_1Api(JNIEnv *e, jclass c)
{
	return tx_path(e, NULL);
}

jint Java_com_melmerio_l2_RUPAY_ReadAppData_1Api(JNIEnv *e, jclass c)
{
	return tx_read(e);
}

jint Java_com_melmerio_l2_RUPAY_OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	return tx_oda();
}

jint Java_com_melmerio_l2_RUPAY_ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	return tx_restrict();
}

jint Java_com_melmerio_l2_RUPAY_VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray status)
{
	jseti(e, status, tx_cvm(2));	/* RUPAY_CVM_ONLINE_PIN */
	return EMV_OK;
}

jint Java_com_melmerio_l2_RUPAY_RiskManagement_1Api(JNIEnv *e, jclass c)
{
	return tx_flags(e, "RUPAY_TERM_PARAM", par.b, "bCheckBlacklist");
}

/* GENERATE AC: status[0] = 9F27. */
jint Java_com_melmerio_l2_RUPAY_TermActAnalyse_1Api(JNIEnv *e, jclass c, jintArray iac, jintArray status)
{
	int r = tx_genac(e);
	if (r < 0)
		return r;
	jseti(e, status, r);
	return EMV_OK;
}

/* Is the card in the field the one of the transaction (its PAN)? */
jint Java_com_melmerio_l2_RUPAY_ChkIf2ndTap_1Api(JNIEnv *e, jclass c, jint tag, jint mode, jbyteArray data)
{
	u8 k[CARD];
	int n = card(e, k), l, m = -1;
	const u8 *v = tlv_find(k, n, 0x5A, &l), *pan = store_get(0x5A, &m);
	if (!n)
		return ERR_TIMEOUT;
	return v && pan && l == m && !memcmp(v, pan, l) ? EMV_OK : ERR_NOTACCEPT;
}

jint Java_com_melmerio_l2_RUPAY_Complete_1Api(JNIEnv *e, jclass c, jbyte cid, jbyteArray arqc, jbyteArray script,
	jint len, jbyteArray tag9F5B, jint len9F5B, jbyteArray referral, jint lenReferral)
{
	u8 d[CARD];
	tx_scripts(e, d, jbytes(e, script, d, len < CARD ? len : CARD));
	return EMV_OK;
}

/* 9F5B into tag, tagLen[0] its length. */
jint Java_com_melmerio_l2_RUPAY_GetScriptResult_1Api(JNIEnv *e, jclass c, jbyteArray tag, jintArray tagLen)
{
	int n;
	const u8 *v = store_get(0x9F5B, &n);
	return value_out(e, v, n, tag, tagLen, ERR_NODATA);
}

void Java_com_melmerio_l2_RUPAY_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_RUPAY_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_RUPAY_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

jint Java_com_melmerio_l2_RUPAY_AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_RUPAY_GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_RUPAY_DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_RUPAY_ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}
