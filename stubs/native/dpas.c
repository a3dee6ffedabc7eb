/* Stand-in for libdpas, the native side of com.melmerio.l2.DPAS: not the certified kernel.
   The transaction steps are Common.c's; here is what DPAS does differently. */
#include "stand.h"

static List apps = {17};
static Param par = {"dpas.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "TransLimit"};

jstring Java_com_melmerio_l2_DPAS_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, "DPAS stand-in 1.0");
}

jint Java_com_melmerio_l2_DPAS_Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

jint Java_com_melmerio_l2_DPAS_PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray term, jbyteArray ppse)
{
	return tx_pre(e, NULL, NULL);
}

jint Java_com_melmerio_l2_DPAS_SelectApp_1Api(JNIEnv *e, jclass c, jobject st)
{
	return tx_select(e, st, &apps, "DPAS_APPLIST", lim);
}

/* pdol[0]: the length of the card's PDOL, 9F38. */
jint Java_com_melmerio_l2_DPAS_InitApp_1Api(JNIEnv *e, jclass c, jintArray pdol)
{
	u8 k[CARD];
	int n = card(e, k), l = 0;
	if (!n)
		return ERR_ICCCMD;
	tlv_find(k, n, 0x9F38, &l);
	jseti(e, pdol, l);
	return EMV_OK;
}

jint Java_com_melmerio_l2_DPAS_ReadAppData_1Api(JNIEnv *e, jclass c)
{
	return tx_read(e);
}

jint Java_com_melmerio_l2_DPAS_OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	return tx_oda();
}

jint Java_com_melmerio_l2_DPAS_VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray cvm)
{
	jseti(e, cvm, tx_cvm(2));	/* DPAS_CVM_ONLINE_PIN */
	return EMV_OK;
}

jint Java_com_melmerio_l2_DPAS_ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	return tx_restrict();
}

/* ctrl[0] == 2 forces online; the blacklist when the parameters say so; then GENERATE AC. */
jint Java_com_melmerio_l2_DPAS_TermActAnalyse_1Api(JNIEnv *e, jclass c, jintArray ctrl)
{
	jint v = 0;
	int cid;
	(*e)->GetIntArrayRegion(e, ctrl, 0, 1, &v);
	if (v == 2)
		T.online = 1;
	tx_flags(e, "DPAS_TERM_PARAM", par.b, "bCheckBlacklist");
	cid = tx_genac(e);
	return cid < 0 ? cid : cid ? EMV_OK : ERR_EMVDENIAL;
}

/* -2 for a path or CVM out of range; tags gets the tags held, as many as fit, then 0. */
jint Java_com_melmerio_l2_DPAS_Completion_1Api(JNIEnv *e, jclass c, jint path, jint cvm, jintArray tags)
{
	int t[129], n = (*e)->GetArrayLength(e, tags);
	if ((path != 1 && path != 2) || cvm < 0 || cvm > 3)
		return -2;
	n = store_tags(t, n - 1 < 128 ? n - 1 : 128);
	t[n] = 0;
	(*e)->SetIntArrayRegion(e, tags, 0, n + 1, t);
	return EMV_OK;
}

jint Java_com_melmerio_l2_DPAS_ProcIssuerUpdate_1Api(JNIEnv *e, jclass c, jint len, jbyteArray data)
{
	u8 d[CARD];
	tx_scripts(e, d, jbytes(e, data, d, len < CARD ? len : CARD));
	return EMV_OK;
}

/* Each script's id and result, from 9F5B. */
void Java_com_melmerio_l2_DPAS_GetScriptResult_1Api(JNIEnv *e, jclass c, jintArray ids, jbyteArray results)
{
	int n = 0, i;
	const u8 *v = store_get(0x9F5B, &n);
	jint id;
	for (i = 0; v && i < n / 5 && i < (*e)->GetArrayLength(e, ids); i++) {
		id = v[5 * i + 1] << 24 | v[5 * i + 2] << 16 | v[5 * i + 3] << 8 | v[5 * i + 4];
		(*e)->SetIntArrayRegion(e, ids, i, 1, &id);
		(*e)->SetByteArrayRegion(e, results, i, 1, (const jbyte *)v + 5 * i);
	}
}

void Java_com_melmerio_l2_DPAS_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_DPAS_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_DPAS_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

jint Java_com_melmerio_l2_DPAS_AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_DPAS_GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_DPAS_DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_DPAS_ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

jint Java_com_melmerio_l2_DPAS_BuzzerLed(JNIEnv *e, jclass c)
{
	return buzzer("DPAS");
}
