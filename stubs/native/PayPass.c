/* Stand-in for libPayPass, the native side of com.melmerio.l2.PayPass: not the certified kernel.
   The transaction steps are Common.c's; here is what PayPass does differently. */
#include <stdio.h>
#include "stand.h"

#define TORN "PAYPASS_TORN_RECORD"

static List apps = {17}, torn = {0};
static Param par = {"PayPass.par"}, de = {"PayPassDE.par"};
static const char *const lim[3] = {"CVMLimit", "FloorLimit", "TransLimitNoODCVM"};
static int pin, ms, deflag, ndet, det[64];	/* the CVM; ProcMSTrans's error, or 1 once CompleteMSTrans has
						   run; SetDEFlag; DET tags */
static u8 tornrec[REC];	/* this transaction's torn record */

jstring Java_com_melmerio_l2_PayPass_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, "PayPass stand-in 1.0");
}

jint Java_com_melmerio_l2_PayPass_Init_1Api(JNIEnv *e, jclass c)
{
	par_load(e, &par);
	par_load(e, &de);
	return EMV_OK;
}

jint Java_com_melmerio_l2_PayPass_PreProcess_1Api(JNIEnv *e, jclass c, jbyteArray out, jbyteArray out2)
{
	pin = ms = 0;
	return tx_pre(e, NULL, NULL);
}

/* Selection; its SELECT command and the card's answer go to PayPass.DebugIccCommand. */
jint Java_com_melmerio_l2_PayPass_SelectApp_1Api(JNIEnv *e, jclass c, jobject st)
{
	u8 a[64], f[64];
	int n, r = tx_select(e, st, &apps, "PAYPASS_APPLIST", lim);
	const u8 *aid = store_get(0x4F, &n);
	jobject cmd, rsp;
	if (r)
		return r;
	cmd = obj_new(e, "APDU_SEND_EMV", NULL);
	rsp = obj_new(e, "APDU_RESP_EMV", NULL);
	set_bytes(e, cmd, "Command", (const u8 *)"\x00\xA4\x04\x00", 4);
	set_field(e, cmd, "Lc", "S", n);
	set_bytes(e, cmd, "DataIn", aid, n);
	n = tlv_put(f, 0x6F, a, tlv_put(a, 0x84, aid, n));
	set_field(e, rsp, "LenOut", "S", n);
	set_bytes(e, rsp, "DataOut", f, n);
	set_field(e, rsp, "SWA", "B", 0x90);
	call(e, c, "DebugIccCommand", "(Lcom/melmerio/l2/APDU_SEND_EMV;Lcom/melmerio/l2/APDU_RESP_EMV;I)V", cmd, rsp, 0);
	return EMV_OK;
}

jint Java_com_melmerio_l2_PayPass_InitApp_1Api(JNIEnv *e, jclass c, jintArray path)
{
	return tx_path(e, path);
}

/* The card's data; with data exchange on, the TLVs of the tags to read go to PayPass.DEKDET,
   and the TLVs it gives back into the store. */
jint Java_com_melmerio_l2_PayPass_ReadAppData_1Api(JNIEnv *e, jclass c)
{
	u8 in[CARD], out[CARD];
	const u8 *p = de.b + 1, *v;	/* hasTagsToRead, then TagsToRead[256], in the generic layout */
	int r = tx_read(e), t, l, k = 0;
	jbyteArray a, b;
	if (r || !deflag || !de.b[0])
		return r;
	while (p < de.b + 257 && *p) {
		p += tag_read(p, &t);
		if ((v = store_get(t, &l)))
			k += tlv_put(in + k, t, v, l);
	}
	a = (*e)->NewByteArray(e, k);
	b = (*e)->NewByteArray(e, CARD);
	jput(e, a, in, k);
	k = call(e, c, "DEKDET", "(I[BI[B)I", 0, a, k, b);
	if (THROWN)
		return ERR_NODATA;
	tlv_store(e, out, jbytes(e, b, out, k), 0);
	return EMV_OK;
}

jint Java_com_melmerio_l2_PayPass_ProcRestrictions_1Api(JNIEnv *e, jclass c)
{
	return tx_restrict();
}

jint Java_com_melmerio_l2_PayPass_VerifyCardholder_1Api(JNIEnv *e, jclass c, jintArray cvm)
{
	jseti(e, cvm, pin = tx_cvm(2));	/* PAYPASS_CVM_ONLINE_PIN */
	return EMV_OK;
}

jint Java_com_melmerio_l2_PayPass_TermActAnalyse_1Api(JNIEnv *e, jclass c)
{
	tx_decide(e);
	return EMV_OK;
}

/* The CA key that the card names, then GENERATE AC; with the card gone, a torn record of the
   transaction. */
jint Java_com_melmerio_l2_PayPass_CardActAnalyse_1Api(JNIEnv *e, jclass c, jintArray trace)
{
	static const struct { const char *f; int tag; } kept[] = {{"amount1", 0x9F02}, {"amount2", 0x9F03},
		{"pan", 0x5A}, {"panSequence", 0x5F34}, {"transDate", 0x9A}, {"transTime", 0x9F21}};
	char len[32];
	int i, n;
	const u8 *v;
	jobject r;
	tx_oda();
	if (tx_genac(e) >= 0)
		return EMV_OK;
	r = obj_new(e, TORN, NULL);
	for (i = 0; i < 6; i++)
		if ((v = store_get(kept[i].tag, &n))) {
			sprintf(len, "%sLen", kept[i].f);
			if (kept[i].tag == 0x5F34)
				set_field(e, r, kept[i].f, "B", *v);
			else
				n = set_bytes(e, r, kept[i].f, v, n);
			set_field(e, r, len, "B", n);
		}
	obj_io(e, r, tornrec, 1);
	list_add(&torn, tornrec);
	return ERR_ICCCMD;
}

jint Java_com_melmerio_l2_PayPass_CompleteTrans_1Api(JNIEnv *e, jclass c, jintArray trace)
{
	return EMV_OK;
}

/* Mag-stripe: the card's data, its tracks 56 and 57 among them; the transaction goes online. */
jint Java_com_melmerio_l2_PayPass_ProcMSTrans_1Api(JNIEnv *e, jclass c)
{
	u8 arqc = 0x80;
	if ((ms = tx_read(e)) == EMV_OK)
		store_set(e, 0x9F27, &arqc, 1, 1);
	return ms;
}

/* ProcMSTrans's error when it failed. */
jint Java_com_melmerio_l2_PayPass_CompleteMSTrans_1Api(JNIEnv *e, jclass c, jintArray trace)
{
	if (ms < 0)
		return ms;
	ms = 1;
	return EMV_OK;
}

/* OPS and UIRD; after CompleteMSTrans the card's tracks 56 and 57, else none; the torn record if
   this transaction tore (GENERATE AC without the card), else null. */
void Java_com_melmerio_l2_PayPass_GetOutcome_1Api(JNIEnv *e, jclass c, jobject o)
{
	static const char *const len[2] = {"DDCardLen_Track1", "DDCardLen_Track2"},
		*const trk[2] = {"DDCard_Track1", "DDCard_Track2"};
	int i, n;
	const u8 *v;
	tx_outcome(e, o, pin, 0);
	for (i = 0; i < 2; i++) {
		v = ms == 1 ? store_get(0x56 + i, &n) : NULL;
		set_field(e, o, len[i], "I", v ? set_bytes(e, o, trk[i], v, n) : 0);
	}
	(*e)->SetObjectField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "tornRecord",
		"Lcom/melmerio/l2/" TORN ";"), T.ended ? obj_new(e, TORN, tornrec) : NULL);
}

/* The oldest torn record, removed; null when none. */
jobject Java_com_melmerio_l2_PayPass_CleanTornRecord_1Api(JNIEnv *e, jclass c)
{
	jobject r;
	if (!torn.n)
		return NULL;
	r = obj_new(e, TORN, torn.r[0]);
	list_del(&torn, 0);
	return r;
}

void Java_com_melmerio_l2_PayPass_CleanAllTornRecord_1Api(JNIEnv *e, jclass c)
{
	torn.n = 0;
}

void Java_com_melmerio_l2_PayPass_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 0);
}

void Java_com_melmerio_l2_PayPass_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, par.b, 1);
}

void Java_com_melmerio_l2_PayPass_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &par, o);
}

void Java_com_melmerio_l2_PayPass_GetDEParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, de.b, 0);
}

void Java_com_melmerio_l2_PayPass_SetDEParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, de.b, 1);
}

void Java_com_melmerio_l2_PayPass_SaveDEParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &de, o);
}

jint Java_com_melmerio_l2_PayPass_AddApp_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &apps, o);
}

jint Java_com_melmerio_l2_PayPass_GetApp_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &apps, i, o);
}

jint Java_com_melmerio_l2_PayPass_DelApp_1Api(JNIEnv *e, jclass c, jbyteArray aid, jint len)
{
	return app_del(e, &apps, aid, len);
}

void Java_com_melmerio_l2_PayPass_ClearApp_1Api(JNIEnv *e, jclass c)
{
	apps.n = 0;
}

/* The tags that DET_Api may set. */
void Java_com_melmerio_l2_PayPass_AddDetTag(JNIEnv *e, jclass c, jintArray tags, jint n)
{
	if (n > 64 - ndet)
		n = 64 - ndet;
	(*e)->GetIntArrayRegion(e, tags, 0, n, det + ndet);
	ndet += n;
}

void Java_com_melmerio_l2_PayPass_AddDetTag_1Clear(JNIEnv *e, jclass c)
{
	ndet = 0;
}

void Java_com_melmerio_l2_PayPass_DET_1Api(JNIEnv *e, jclass c, jint tag, jbyteArray value)
{
	u8 v[CARD];
	int i;
	for (i = 0; i < ndet; i++)
		if (det[i] == tag)
			store_set(e, tag, v, jbytes(e, value, v, CARD), 0);
}

jint Java_com_melmerio_l2_PayPass_BuzzerLed(JNIEnv *e, jclass c)
{
	return buzzer("PayPass");
}

jint Java_com_melmerio_l2_PayPass_SetDEFlag(JNIEnv *e, jclass c, jint on)
{
	deflag = on;
	return EMV_OK;
}
