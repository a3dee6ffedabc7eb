/* Stand-in for libqUICS, the native side of com.melmerio.l2.qUICS: not the certified kernel.
   The transaction steps are Common.c's; here is what qUICS does differently. */
#include "stand.h"

static List apps = {17};
static Param par = {"qUICS.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "TransLimit"};
static u8 rec[2][CARD];	/* the log records loaded last: E1 transaction, E2 load */
static int recn[2];

jstring Java_com_melmerio_l2_qUICS_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, "qUICS stand-in 1.0");
}

jint Java_com_melmerio_l2_qUICS_Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	return EMV_OK;
}

jint Java_com_melmerio_l2_qUICS_PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray amt, jbyteArray other)
{
	return tx_pre(e, amt, other);
}

jint Java_com_melmerio_l2_qUICS_SelectApp_1Api(JNIEnv *e, jclass c, jobject st, jint before)
{
	return tx_select(e, st, &apps, "QUICS_APPLIST", lim);
}

jint Java_com_melmerio_l2_qUICS_InitApp_1Api(JNIEnv *e, jclass c, jintArray path)
{
	return tx_path(e, path);
}

jint Java_com_melmerio_l2_qUICS_ReadAppData_1Api(JNIEnv *e, jclass c)
{
	return tx_read(e);
}

jint Java_com_melmerio_l2_qUICS_OfflineDataAuth_1Api(JNIEnv *e, jclass c)
{
	return tx_oda();
}

/* qUICS has no restrictions or risk step: the card's expiry and the blacklist are checked here,
   before its decision. */
jint Java_com_melmerio_l2_qUICS_VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray cvm, jintArray decision)
{
	tx_restrict();
	tx_flags(e, "QUICS_TERM_PARAM", par.b, "bCheckBlacklist");
	jseti(e, cvm, tx_cvm(2));	/* QUICS_CVM_ONLINE_PIN */
	jseti(e, decision, tx_decide(e));
	return EMV_OK;
}

void Java_com_melmerio_l2_qUICS_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_qUICS_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_qUICS_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

jint Java_com_melmerio_l2_qUICS_AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_qUICS_GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_qUICS_DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_qUICS_ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

jint Java_com_melmerio_l2_qUICS_SelectAppForLog_1Api(JNIEnv *e, jclass c, jobject st)
{
	return tx_select(e, st, &apps, "QUICS_APPLIST", lim);
}

/* The card's ith record of tag (E1 transaction log, E2 load log) loaded, each in its own place;
   -1 when none. */
static int log_read(JNIEnv *e, int tag, int i)
{
	u8 k[CARD];
	int t = tag - 0xE1;
	const u8 *v = tlv_nth(k, card(e, k), tag, i, &recn[t]);
	if (!v) {
		recn[t] = 0;
		return -1;
	}
	memcpy(rec[t], v, recn[t]);
	return EMV_OK;
}

/* A tag of the record of log (E1 or E2) loaded; len[0] the buffer length going in, the value
   length coming out. */
static int log_item(JNIEnv *e, int log, int tag, jbyteArray buf, jintArray len)
{
	jint m = 0;
	int n = 0;
	const u8 *v = tlv_find(rec[log - 0xE1], recn[log - 0xE1], tag, &n);
	(*e)->GetIntArrayRegion(e, len, 0, 1, &m);
	return value_out(e, v, n < m ? n : m, buf, len, ERR_NOTFOUND);
}

jint Java_com_melmerio_l2_qUICS_ReadLogRecord_1Api(JNIEnv *e, jclass c, jint i)
{
	return log_read(e, 0xE1, i);
}

jint Java_com_melmerio_l2_qUICS_GetLogItem_1Api(JNIEnv *e, jclass c, jint tag, jbyteArray buf, jintArray len)
{
	return log_item(e, 0xE1, tag, buf, len);
}

jint Java_com_melmerio_l2_qUICS_ReadELoadLogRecord_1Api(JNIEnv *e, jclass c, jint i)
{
	return log_read(e, 0xE2, i);
}

jint Java_com_melmerio_l2_qUICS_GetELoadLogItem_1Api(JNIEnv *e, jclass c, jint tag, jbyteArray buf, jintArray len)
{
	return log_item(e, 0xE2, tag, buf, len);
}

jint Java_com_melmerio_l2_qUICS_GetBalance_1Api(JNIEnv *e, jclass c, jbyteArray buf)
{
	u8 k[CARD];
	int n;
	const u8 *v = tlv_find(k, card(e, k), 0x9F79, &n);
	if (!v)
		return -1;
	jput(e, buf, v, n);
	return EMV_OK;
}

jint Java_com_melmerio_l2_qUICS_BuzzerLed(JNIEnv *e, jclass c)
{
	return buzzer("qUICS");
}
