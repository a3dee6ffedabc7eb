/* Stand-in for libCommon, the native side of com.melmerio.l2.Common: not the certified kernel.
   It answers from its caller's input and from the card that the system property l2.card
   presents, and holds what the seven kernel stand-ins share (stand.h). */
#include <stdio.h>
#include <stdlib.h>
#include <stdarg.h>
#include "stand.h"

Tx T;
static struct { int tag, src, n; u8 v[256]; } S[128];	/* the TLV store; src 0 terminal, 1 card, 2 issuer */
static int ns, cardtype, dbg;
static List capk = {6}, black = {21}, revoke = {9};
static Param term = {"Common.par"};

/* ---------- JNI ---------- */

int jbytes(JNIEnv *e, jbyteArray a, u8 *out, int max)
{
	int n = a ? (*e)->GetArrayLength(e, a) : 0;
	if (n > max)
		n = max;
	if (n > 0)
		(*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *)out);
	return n > 0 ? n : 0;
}

/* Copies what fits of v into a; returns the bytes copied. */
int jput(JNIEnv *e, jbyteArray a, const u8 *v, int n)
{
	int m = a ? (*e)->GetArrayLength(e, a) : 0;
	if (n > m)
		n = m;
	if (n > 0)
		(*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)v);
	return n > 0 ? n : 0;
}

void jseti(JNIEnv *e, jintArray a, int v)
{
	if (a)
		(*e)->SetIntArrayRegion(e, a, 0, 1, &v);
}

static jfieldID fid(JNIEnv *e, jobject o, const char *name, const char *sig)
{
	jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, sig);
	if (!f)
		(*e)->ExceptionClear(e);
	return f;
}

/* An int ("I") or byte ("B") field of o by name; 0 when its class has none. */
int field(JNIEnv *e, jobject o, const char *name, const char *sig)
{
	jfieldID f = fid(e, o, name, sig);
	return !f ? 0 : *sig == 'I' ? (*e)->GetIntField(e, o, f) : (*e)->GetByteField(e, o, f);
}

void set_field(JNIEnv *e, jobject o, const char *name, const char *sig, int v)
{
	jfieldID f = fid(e, o, name, sig);
	if (*sig == 'I')
		(*e)->SetIntField(e, o, f, v);
	else if (*sig == 'S')
		(*e)->SetShortField(e, o, f, v);
	else
		(*e)->SetByteField(e, o, f, v);
}

int set_bytes(JNIEnv *e, jobject o, const char *name, const u8 *v, int n)
{
	return jput(e, (*e)->GetObjectField(e, o, fid(e, o, name, "[B")), v, n);
}

#define PRIM(name, T, F) else if (!strcmp(s, name)) { T v; \
	if (put) { v = (*e)->Get##F##Field(e, o, id); memcpy(b + at, &v, sizeof v); } \
	else { memcpy(&v, b + at, sizeof v); (*e)->Set##F##Field(e, o, id, v); } \
	at += sizeof v; }

/* The generic routine: every instance field of o, in declaration order, to b (put) or from b:
   byte, short, int and long as native bytes, byte[] element by element, nested objects in place
   (a null one takes no room). Returns the bytes used. */
int obj_io(JNIEnv *e, jobject o, u8 *b, int put)
{
	jclass cc = (*e)->FindClass(e, "java/lang/Class"), fc = (*e)->FindClass(e, "java/lang/reflect/Field");
	jmethodID mod = (*e)->GetMethodID(e, fc, "getModifiers", "()I");
	jmethodID typ = (*e)->GetMethodID(e, fc, "getType", "()Ljava/lang/Class;");
	jmethodID nam = (*e)->GetMethodID(e, cc, "getName", "()Ljava/lang/String;");
	jobjectArray fs = (*e)->CallObjectMethod(e, (*e)->GetObjectClass(e, o),
		(*e)->GetMethodID(e, cc, "getDeclaredFields", "()[Ljava/lang/reflect/Field;"));
	int i, at = 0, n = (*e)->GetArrayLength(e, fs);

	for (i = 0; i < n; i++) {
		jobject f = (*e)->GetObjectArrayElement(e, fs, i), x;
		jfieldID id = (*e)->FromReflectedField(e, f);
		jstring t = (*e)->CallObjectMethod(e, (*e)->CallObjectMethod(e, f, typ), nam);
		const char *s = (*e)->GetStringUTFChars(e, t, 0);
		if ((*e)->CallIntMethod(e, f, mod) & 8)
			;	/* static */
		PRIM("byte", jbyte, Byte)
		PRIM("short", jshort, Short)
		PRIM("int", jint, Int)
		PRIM("long", jlong, Long)
		else if (!strcmp(s, "[B")) {
			x = (*e)->GetObjectField(e, o, id);
			int m = (*e)->GetArrayLength(e, x);
			if (put)
				(*e)->GetByteArrayRegion(e, x, 0, m, (jbyte *)b + at);
			else
				(*e)->SetByteArrayRegion(e, x, 0, m, (jbyte *)b + at);
			at += m;
		} else if ((x = (*e)->GetObjectField(e, o, id)))
			at += obj_io(e, x, b + at, put);
		(*e)->ReleaseStringUTFChars(e, t, s);
		(*e)->DeleteLocalRef(e, t);
		(*e)->DeleteLocalRef(e, f);
	}
	return at;
}

/* A new com.melmerio.l2 object of class cls, filled from b when given. */
jobject obj_new(JNIEnv *e, const char *cls, const u8 *b)
{
	char name[64];
	jclass c;
	jobject o;
	sprintf(name, "com/melmerio/l2/%s", cls);
	c = (*e)->FindClass(e, name);
	o = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
	if (b)
		obj_io(e, o, (u8 *)b, 0);
	return o;
}

/* The static method name of c: the Java side's callbacks. An exception it raises stays pending. */
jint call(JNIEnv *e, jclass c, const char *name, const char *sig, ...)
{
	va_list a;
	jint r = 0;
	jmethodID m = (*e)->GetStaticMethodID(e, c, name, sig);
	va_start(a, sig);
	if (sig[strlen(sig) - 1] == 'V')
		(*e)->CallStaticVoidMethodV(e, c, m, a);
	else
		r = (*e)->CallStaticIntMethodV(e, c, m, a);
	va_end(a);
	return r;
}

static jclass common(JNIEnv *e)
{
	return (*e)->FindClass(e, "com/melmerio/l2/Common");
}

void hex(char *out, const u8 *p, int n)
{
	*out = 0;
	while (n-- > 0)
		out += sprintf(out, "%02X", *p++);
}

unsigned sum32(const u8 *p, int n, unsigned h)
{
	while (n-- > 0)
		h = (h ^ *p++) * 16777619u;
	return h;
}

/* A stand-in's checksum: of its version string, in hex. */
jstring hexsum(JNIEnv *e, const char *s)
{
	char o[9];
	sprintf(o, "%08X", sum32((const u8 *)s, strlen(s), SUM_SEED));
	return (*e)->NewStringUTF(e, o);
}

/* BuzzerLed: a line in place of the beep and the lights. */
int buzzer(const char *kernel)
{
	printf("%s stand-in: buzzer and LED\n", kernel);
	fflush(stdout);
	return EMV_OK;
}

/* name's path in the app directory, which Common.GetCurrentPath gives; -1 when it threw. */
static int app_file(JNIEnv *e, const char *name, char *path)
{
	jbyteArray a = (*e)->NewByteArray(e, 512);
	call(e, common(e), "GetCurrentPath", "([B)I", a);
	if (THROWN)
		return -1;
	(*e)->GetByteArrayRegion(e, a, 0, 511, (jbyte *)path);
	path[511] = 0;
	sprintf(path + strlen(path), "/%s", name);
	return 0;
}

/* ---------- TLV, the card and the store ---------- */

int tag_read(const u8 *p, int *tag)
{
	int i = 1;
	*tag = p[0];
	if ((p[0] & 0x1F) == 0x1F)
		do
			*tag = *tag << 8 | p[i];
		while (p[i++] & 0x80);
	return i;
}

/* The data object at p: its tag, value and length; returns its size, 0 at the end. */
int tlv_next(const u8 *p, int len, int *tag, const u8 **v, int *n)
{
	int i;
	if (!p || len < 2)
		return 0;
	i = tag_read(p, tag);
	*n = p[i++];
	if (*n == 0x81)
		*n = p[i++];
	else if (*n == 0x82) {
		*n = p[i] << 8 | p[i + 1];
		i += 2;
	}
	*v = p + i;
	return i + *n <= len ? i + *n : 0;
}

/* The value of the nth data object of tag in the flat list p, or NULL. */
const u8 *tlv_nth(const u8 *p, int len, int tag, int nth, int *n)
{
	int i = 0, k, t, l;
	const u8 *v;
	while ((k = tlv_next(p + i, len - i, &t, &v, &l)) > 0) {
		if (t == tag && nth-- == 0) {
			*n = l;
			return v;
		}
		i += k;
	}
	return NULL;
}

int tlv_put(u8 *out, int tag, const u8 *v, int n)
{
	int i = 0;
	if (tag > 0xFFFF)
		out[i++] = tag >> 16;
	if (tag > 0xFF)
		out[i++] = tag >> 8;
	out[i++] = tag;
	if (n > 0xFF) {
		out[i++] = 0x82;
		out[i++] = n >> 8;
	} else if (n > 0x7F)
		out[i++] = 0x81;
	out[i++] = n;
	memmove(out + i, v, n);
	return i + n;
}

/* The card in the field, read afresh: the hex of l2.card (spaces ignored); 0 when none. */
int card(JNIEnv *e, u8 *b)
{
	jclass c = (*e)->FindClass(e, "java/lang/System");
	jstring s = (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, "l2.card"));
	const char *h;
	int i, n = 0;
	unsigned x;
	if (!s)
		return 0;
	h = (*e)->GetStringUTFChars(e, s, 0);
	for (i = 0; h[i] && h[i + 1] && n < CARD; i++)
		if (h[i] != ' ' && sscanf(h + i++, "%2x", &x) == 1)
			b[n++] = x;
	(*e)->ReleaseStringUTFChars(e, s, h);
	return n;
}

/* Every data object of the flat list p into the store. */
void tlv_store(JNIEnv *e, const u8 *p, int n, int src)
{
	const u8 *v;
	int i = 0, k, t, l;
	while ((k = tlv_next(p + i, n - i, &t, &v, &l)) > 0) {
		store_set(e, t, v, l, src);
		i += k;
	}
}

static int store_at(int tag)
{
	int i;
	for (i = 0; i < ns; i++)
		if (S[i].tag == tag)
			return i;
	return -1;
}

const u8 *store_get(int tag, int *n)
{
	int i = store_at(tag);
	if (i < 0)
		return NULL;
	*n = S[i].n;
	return S[i].v;
}

static FILE *dbg_open(JNIEnv *e, const char *mode)
{
	char p[600];
	return app_file(e, "l2debug.log", p) ? NULL : fopen(p, mode);
}

int store_set(JNIEnv *e, int tag, const u8 *v, int n, int src)
{
	int i = store_at(tag);
	char h[520];
	FILE *f;
	if (n > 256 || (i < 0 && ns == 128))
		return ERR_OVERFLOW;
	if (i < 0)
		i = ns++;
	S[i].tag = tag;
	S[i].src = src;
	S[i].n = n;
	memcpy(S[i].v, v, n);
	if (dbg && (f = dbg_open(e, "a"))) {
		hex(h, v, n);
		fprintf(f, "%X=%s\n", tag, h);
		fclose(f);
	}
	return EMV_OK;
}

/* The tags held, at most max. */
int store_tags(int *tags, int max)
{
	int i;
	for (i = 0; i < ns && i < max; i++)
		tags[i] = S[i].tag;
	return i;
}

/* A value into out, as much as out holds; the length copied into len[0]; err when there is none. */
int value_out(JNIEnv *e, const u8 *v, int n, jbyteArray out, jintArray len, int err)
{
	if (!v)
		return err;
	jseti(e, len, jput(e, out, v, n));
	return EMV_OK;
}

/* ---------- record lists and parameters ---------- */

int list_find(List *l, const u8 *key)
{
	int i;
	for (i = 0; l->klen && i < l->n; i++)
		if (!memcmp(l->r[i], key, l->klen))
			return i;
	return -1;
}

int list_add(List *l, const u8 *rec)
{
	int i = list_find(l, rec);
	if (i < 0) {
		if (l->n == MAXREC)
			return ERR_OVERFLOW;
		i = l->n++;
	}
	memcpy(l->r[i], rec, REC);
	return EMV_OK;
}

int list_del(List *l, int i)
{
	if (i < 0 || i >= l->n)
		return ERR_NOTFOUND;
	memmove(l->r[i], l->r[i + 1], (--l->n - i) * REC);
	return EMV_OK;
}

int rec_add(JNIEnv *e, List *l, jobject o)
{
	u8 r[REC] = {0};
	obj_io(e, o, r, 1);
	return list_add(l, r);
}

int rec_get(JNIEnv *e, List *l, int i, jobject o)
{
	if (i < 0 || i >= l->n)
		return ERR_NOTFOUND;
	obj_io(e, o, l->r[i], 0);
	return EMV_OK;
}

int app_del(JNIEnv *e, List *l, jbyteArray aid, int len)
{
	u8 k[17] = {0};
	jbytes(e, aid, k, len < 16 ? len : 16);
	k[16] = len;
	return list_del(l, list_find(l, k));
}

/* Set, then the copy written to its file in the app directory. */
void par_save(JNIEnv *e, Param *p, jobject o)
{
	char f[600];
	FILE *fp;
	int n = obj_io(e, o, p->b, 1);
	if (!app_file(e, p->file, f) && (fp = fopen(f, "wb"))) {
		fwrite(p->b, 1, n, fp);
		fclose(fp);
	}
}

void par_load(JNIEnv *e, Param *p)
{
	char f[600];
	FILE *fp;
	if (!app_file(e, p->file, f) && (fp = fopen(f, "rb"))) {
		if (fread(p->b, 1, REC, fp))
			;
		fclose(fp);
	}
}

/* ---------- the transaction ---------- */

/* 9F02, n12 BCD, in minor units. */
static long long amount(void)
{
	int n = 0, i;
	long long a = 0;
	const u8 *v = store_get(0x9F02, &n);
	for (i = 0; v && i < n; i++)
		a = a * 100 + (v[i] >> 4) * 10 + (v[i] & 15);
	return a;
}

/* ASCII decimal digits kept as tag, n12 BCD. */
static void amount_set(JNIEnv *e, int tag, jbyteArray a)
{
	u8 s[12], b[6] = {0};
	int n = jbytes(e, a, s, 12), i;
	for (i = 0; i < n; i++)
		b[5 - i / 2] |= (s[n - 1 - i] - '0') << (i % 2 * 4);
	if (n)
		store_set(e, tag, b, 6, 0);
}

/* The transaction dropped, with the card's and issuer's values. */
void tx_clear(void)
{
	int i, k = 0;
	memset(&T, 0, sizeof T);
	for (i = 0; i < ns; i++)
		if (!S[i].src)
			S[k++] = S[i];
	ns = k;
}

/* A new transaction: the amounts where given, the date and time from CommonCB.GetDateTime. */
int tx_pre(JNIEnv *e, jbyteArray amt, jbyteArray other)
{
	u8 d[6];
	jbyteArray a = (*e)->NewByteArray(e, 6);
	tx_clear();
	amount_set(e, 0x9F02, amt);
	amount_set(e, 0x9F03, other);
	call(e, common(e), "GetDateTime", "([B)I", a);
	if (THROWN)
		return ERR_NODATA;
	jbytes(e, a, d, 6);
	store_set(e, 0x9A, d, 3, 0);
	store_set(e, 0x9F21, d + 3, 3, 0);
	return EMV_OK;
}

/* The FCI of a PPSE answer listing the card's AIDs; 0 when it has none. */
static int ppse_fci(const u8 *c, int n, u8 *out)
{
	u8 a[CARD], b[CARD];
	int k, l, al = 0, bl;
	const u8 *v;
	for (k = 0; (v = tlv_nth(c, n, 0x4F, k, &l)); k++) {
		bl = tlv_put(b, 0x4F, v, l);
		al += tlv_put(a + al, 0x61, b, bl);
	}
	if (!k)
		return 0;
	bl = tlv_put(b, 0xBF0C, a, al);
	al = tlv_put(a, 0xA5, b, bl);
	bl = tlv_put(b, 0x84, (const u8 *)"2PAY.SYS.DDF01", 14);
	memcpy(b + bl, a, al);
	return tlv_put(out, 0x6F, b, bl + al);
}

/* The kth AID that an FCI lists. */
static const u8 *fci_aid(const u8 *f, int n, int k, int *al)
{
	int l = 0;
	const u8 *p = tlv_find(f, n, 0x6F, &l);
	p = tlv_find(p, l, 0xA5, &l);
	p = tlv_find(p, l, 0xBF0C, &l);
	p = tlv_nth(p, l, 0x61, k, &l);
	return tlv_find(p, l, 0x4F, al);
}

/* The limits of o in use; ERR_USECONTACT when the amount is over its transaction limit. */
int tx_limits(JNIEnv *e, jobject o, const char *const lim[3])
{
	int i;
	for (i = 0; i < 3; i++)
		T.lim[i] = field(e, o, lim[i], "I");
	return amount() > T.lim[2] ? ERR_USECONTACT : EMV_OK;
}

/* The first app of class cls, in the order added, whose AID matches one that status lists (no
   status: the card in the field): equal, or the card's begins with it unless the app's SelFlag
   is FULL_MATCH. lim names the app's CVM, floor and transaction limits. */
int tx_select(JNIEnv *e, jobject st, List *apps, const char *cls, const char *const lim[3])
{
	u8 f[CARD];
	const u8 *v, *r;
	int n, i, k, l;
	jobject a;
	if (st)
		n = jbytes(e, (*e)->GetObjectField(e, st, fid(e, st, "FCITemplate", "[B")), f,
			field(e, st, "FCITemplateLen", "I"));
	else if (!(n = card(e, f)))
		return ERR_TIMEOUT;
	else
		n = ppse_fci(f, n, f);
	for (i = 0; i < apps->n; i++)
		for (r = apps->r[i], k = 0; (v = fci_aid(f, n, k, &l)); k++)
			if (l >= r[16] && !memcmp(v, r, r[16])) {
				a = obj_new(e, cls, r);
				if (l > r[16] && field(e, a, "SelFlag", "B") == 1)
					continue;
				store_set(e, 0x4F, v, l, 1);
				return tx_limits(e, a, lim);
			}
	return ERR_NOAPP;
}

/* InitApp: path[0] 2 when bit 0x80 of the AIP's second byte is clear, else 1. */
int tx_path(JNIEnv *e, jintArray path)
{
	u8 c[CARD];
	int n = card(e, c), l = 0;
	const u8 *v = tlv_find(c, n, 0x82, &l);
	if (!n)
		return ERR_ICCCMD;
	jseti(e, path, v && l > 1 && !(v[1] & 0x80) ? 2 : 1);
	return EMV_OK;
}

/* Every data object of the card into the store; 4F stays the AID selected. */
int tx_read(JNIEnv *e)
{
	u8 c[CARD], a[256];
	int n = card(e, c), l = 0;
	const u8 *s = store_get(0x4F, &l);
	if (!n)
		return ERR_ICCCMD;
	if (s)
		memcpy(a, s, l);
	tlv_store(e, c, n, 1);
	if (s)
		store_set(e, 0x4F, a, l, 1);
	return EMV_OK;
}

/* The CA key that the card names (8F) must be held for the AID's RID, else online. */
int tx_oda(void)
{
	u8 k[6];
	int l, n;
	const u8 *aid = store_get(0x4F, &l), *x = store_get(0x8F, &n);
	if (!aid || !x)
		return EMV_OK;
	memcpy(k, aid, 5);
	k[5] = *x;
	if (list_find(&capk, k) >= 0)
		return EMV_OK;
	T.online = 1;
	return ERR_KEYEXP;
}

int tx_restrict(void)
{
	int l, m;
	const u8 *x = store_get(0x5F24, &l), *d = store_get(0x9A, &m);
	if (!x || !d || memcmp(x, d, 3) >= 0)
		return EMV_OK;
	T.denied = 1;
	return ERR_APPEXP;
}

/* A blacklist key: the PAN's digits, then its sequence number. */
static void pan_key(u8 *k, const char *pan, int no)
{
	memset(k, 0, 20);
	memcpy(k, pan, strnlen(pan, 20));
	k[20] = no;
}

int tx_risk(void)
{
	u8 k[21];
	char s[520];
	int l, m;
	const u8 *pan = store_get(0x5A, &l), *no = store_get(0x5F34, &m);
	if (!pan)
		return EMV_OK;
	hex(s, pan, l);
	s[strcspn(s, "F")] = 0;
	pan_key(k, s, no ? *no : 0);
	if (list_find(&black, k) < 0)
		return EMV_OK;
	T.denied = 1;
	return ERR_BLACKLIST;
}

/* The flags of a kernel's terminal parameters (class cls, copy b): ForceOnline where it has one;
   the blacklist looked up when the flag named black is set. */
int tx_flags(JNIEnv *e, const char *cls, const u8 *b, const char *black)
{
	jobject o = obj_new(e, cls, b);
	T.online |= field(e, o, "ForceOnline", "B");
	return field(e, o, black, "B") ? tx_risk() : EMV_OK;
}

int tx_cvm(int pin)
{
	return amount() > T.lim[0] ? pin : 0;
}

/* The cryptogram type, kept in 9F27: AAC 0x00, ARQC 0x80 or TC 0x40. */
int tx_decide(JNIEnv *e)
{
	u8 cid = T.denied ? 0x00 : T.online || amount() > T.lim[1] ? 0x80 : 0x40;
	store_set(e, 0x9F27, &cid, 1, 1);
	return cid;
}

/* GENERATE AC: the decision, from the card; without its answer the transaction ends. */
int tx_genac(JNIEnv *e)
{
	u8 c[CARD];
	if (card(e, c))
		return tx_decide(e);
	T.ended = 1;
	return ERR_ICCCMD;
}

/* The issuer's scripts, templates 71 and 72 in d, each done (0x20) with the card present or
   failed (0x10); their results and ids go to 9F5B. Returns how many ran. */
int tx_scripts(JNIEnv *e, const u8 *d, int n)
{
	u8 c[CARD], r[255];
	const u8 *v, *id;
	int i = 0, k, t, l, il, m = 0, ok = card(e, c) > 0;
	while ((k = tlv_next(d + i, n - i, &t, &v, &l)) > 0 && m < 255) {
		if (t == 0x71 || t == 0x72) {
			memset(r + m, 0, 5);
			r[m] = ok ? 0x20 : 0x10;
			if ((id = tlv_find(v, l, 0x9F18, &il)))
				memcpy(r + m + 1, id, il < 4 ? il : 4);
			m += 5;
		}
		i += k;
	}
	if (m)
		store_set(e, 0x9F5B, r, m, 2);
	return m / 5;
}

/* An outcome's OPS and UIRD: status 0x10 approved, 0x20 declined, 0x30 online request after
   9F27, 0x40 end application when ended (end, or GENERATE AC without the card) or undecided; CVM
   0x20 online PIN. */
void tx_outcome(JNIEnv *e, jobject o, int pin, int end)
{
	u8 ops[8] = {0}, uird[22] = {0};
	int l;
	const u8 *c = store_get(0x9F27, &l);
	ops[0] = end || T.ended || !c ? 0x40 : *c == 0x40 ? 0x10 : *c == 0x80 ? 0x30 : 0x20;
	ops[3] = pin ? 0x20 : 0;
	uird[0] = ops[0] == 0x10 ? 0x03 : ops[0] == 0x30 ? 0x1B : 0x07;
	set_bytes(e, o, "OPS", ops, 8);
	set_bytes(e, o, "UIRD", uird, 22);
}

/* ---------- com.melmerio.l2.Common ---------- */

jstring Java_com_melmerio_l2_Common_GetVersion_1Api(JNIEnv *e, jclass c)
{
	return (*e)->NewStringUTF(e, "Common stand-in 1.0");
}

jint Java_com_melmerio_l2_Common_Init_1Api(JNIEnv *e, jclass c)
{
	u8 b[64];
	jbyteArray a = (*e)->NewByteArray(e, 64);
	int n = call(e, c, "ReadSN", "([B)I", a);
	if (THROWN)
		return ERR_NODATA;
	store_set(e, 0x9F1E, b, jbytes(e, a, b, n), 0);
	par_load(e, &term);
	return EMV_OK;
}

jint Java_com_melmerio_l2_Common_SetIcCardType_1Api(JNIEnv *e, jclass c, jbyte type, jbyte mode)
{
	cardtype = type;
	return EMV_OK;
}

jint Java_com_melmerio_l2_Common_GetIcCardType_1Api(JNIEnv *e, jclass c)
{
	return cardtype;
}

jint Java_com_melmerio_l2_Common_SelectPPSE_1Api(JNIEnv *e, jclass c, jobject st)
{
	u8 k[CARD], sw[2] = {0x90, 0x00};
	int n, r = EMV_OK;
	if (!(*e)->GetStaticIntField(e, c, (*e)->GetStaticFieldID(e, c, "nCanStop", "I")))
		r = ERR_USERCANCEL;
	else if (!(n = card(e, k)))
		r = ERR_TIMEOUT;
	else if (!(n = ppse_fci(k, n, k)))
		r = ERR_NOAPP;
	else {
		set_field(e, st, "FCITemplateLen", "I", set_bytes(e, st, "FCITemplate", k, n));
		set_bytes(e, st, "SW", sw, 2);
	}
	set_field(e, st, "retCode", "I", r);
	return r;
}

jint Java_com_melmerio_l2_Common_SetTLV_1Api(JNIEnv *e, jclass c, jint tag, jbyteArray d, jint len)
{
	u8 v[CARD];
	return store_set(e, tag, v, jbytes(e, d, v, len < CARD ? len : CARD), 0);
}

jint Java_com_melmerio_l2_Common_GetTLV_1Api(JNIEnv *e, jclass c, jint tag, jbyteArray d, jintArray len)
{
	int n;
	const u8 *v = store_get(tag, &n);
	if (v)
		return value_out(e, v, n, d, len, ERR_NOTFOUND);
	n = call(e, c, "GetUnknowTLV", "(I[BI)I", tag, d, (*e)->GetArrayLength(e, d));
	if (THROWN || n <= 0)
		return ERR_NOTFOUND;
	jseti(e, len, n);
	return EMV_OK;
}

jint Java_com_melmerio_l2_Common_GetTagAttr_1Api(JNIEnv *e, jclass c, jint tag)
{
	int i = store_at(tag);
	return i < 0 ? ERR_NOTFOUND : S[i].src;
}

void Java_com_melmerio_l2_Common_ClearBlackList_1Api(JNIEnv *e, jclass c)
{
	black.n = 0;
}

static int black_key(JNIEnv *e, u8 *k, jstring pan, int no)
{
	const char *s = (*e)->GetStringUTFChars(e, pan, 0);
	pan_key(k, s, no);
	(*e)->ReleaseStringUTFChars(e, pan, s);
	return list_find(&black, k);
}

jint Java_com_melmerio_l2_Common_AddBlackList_1Api(JNIEnv *e, jclass c, jstring pan, jbyte no)
{
	u8 k[REC] = {0};
	black_key(e, k, pan, no);
	return list_add(&black, k);
}

jint Java_com_melmerio_l2_Common_DelBlackList_1Api(JNIEnv *e, jclass c, jstring pan, jbyte no)
{
	u8 k[21] = {0};
	return list_del(&black, black_key(e, k, pan, no));
}

jint Java_com_melmerio_l2_Common_GetBlackList_1Api(JNIEnv *e, jclass c, jint i, jbyteArray pan, jbyteArray no)
{
	u8 p[21] = {0};
	if (i < 0 || i >= black.n)
		return ERR_NOTFOUND;
	memcpy(p, black.r[i], 20);
	jput(e, pan, p, strlen((char *)p) + 1);
	jput(e, no, black.r[i] + 20, 1);
	return EMV_OK;
}

jint Java_com_melmerio_l2_Common_AddCapk_1Api(JNIEnv *e, jclass c, jobject o)
{
	return rec_add(e, &capk, o);
}

jint Java_com_melmerio_l2_Common_GetCapk_1Api(JNIEnv *e, jclass c, jint i, jobject o)
{
	return rec_get(e, &capk, i, o);
}

jint Java_com_melmerio_l2_Common_SearchCapk_1Api(JNIEnv *e, jclass c, jobject o, jbyteArray rid, jbyte id)
{
	u8 k[6] = {0};
	jbytes(e, rid, k, 5);
	k[5] = id;
	return rec_get(e, &capk, list_find(&capk, k), o);
}

jint Java_com_melmerio_l2_Common_DelCapk_1Api(JNIEnv *e, jclass c, jbyte id, jbyteArray rid)
{
	u8 k[6] = {0};
	jbytes(e, rid, k, 5);
	k[5] = id;
	return list_del(&capk, list_find(&capk, k));
}

#define CAPK_SUM 264	/* EMV_CAPK's CheckSum, in the generic layout */

jint Java_com_melmerio_l2_Common_CheckCapk_1Api(JNIEnv *e, jclass c, jbyteArray rid, jbyteArray sum)
{
	u8 k[5] = {0}, s[20] = {0};
	int i;
	jbytes(e, rid, k, 5);
	jbytes(e, sum, s, 20);
	for (i = 0; i < capk.n; i++)
		if (!memcmp(capk.r[i], k, 5) && !memcmp(capk.r[i] + CAPK_SUM, s, 20))
			return EMV_OK;
	return ERR_CAPKCHECKSUM;
}

void Java_com_melmerio_l2_Common_ClearCapk_1Api(JNIEnv *e, jclass c)
{
	capk.n = 0;
}

/* A revocation key: RID, key index, certificate serial. */
static void ipk_key(JNIEnv *e, u8 *k, jbyteArray rid, int id, jbyteArray serial)
{
	jbytes(e, rid, k, 5);
	k[5] = id;
	jbytes(e, serial, k + 6, 3);
}

jint Java_com_melmerio_l2_Common_AddIPKRevoke_1Api(JNIEnv *e, jclass c, jbyteArray rid, jbyte id, jbyteArray serial)
{
	u8 k[REC] = {0};
	ipk_key(e, k, rid, id, serial);
	return list_add(&revoke, k);
}

jint Java_com_melmerio_l2_Common_GetIPKRevoke_1Api(JNIEnv *e, jclass c, jint i, jbyteArray rid, jbyteArray id, jbyteArray serial)
{
	if (i < 0 || i >= revoke.n)
		return ERR_NOTFOUND;
	jput(e, rid, revoke.r[i], 5);
	jput(e, id, revoke.r[i] + 5, 1);
	jput(e, serial, revoke.r[i] + 6, 3);
	return EMV_OK;
}

jint Java_com_melmerio_l2_Common_DelIPKRevoke_1Api(JNIEnv *e, jclass c, jbyteArray rid, jbyte id, jbyteArray serial)
{
	u8 k[9] = {0};
	ipk_key(e, k, rid, id, serial);
	return list_del(&revoke, list_find(&revoke, k));
}

void Java_com_melmerio_l2_Common_ClearIPKRevoke_1Api(JNIEnv *e, jclass c)
{
	revoke.n = 0;
}

void Java_com_melmerio_l2_Common_GetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, term.b, 0);
}

void Java_com_melmerio_l2_Common_SetParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	obj_io(e, o, term.b, 1);
}

void Java_com_melmerio_l2_Common_SaveParam_1Api(JNIEnv *e, jclass c, jobject o)
{
	par_save(e, &term, o);
}

void Java_com_melmerio_l2_Common_DbgEN_1Api(JNIEnv *e, jclass c, jint on)
{
	dbg = on;
}

/* Up to want bytes of the log from pos, no more than log holds; len[0] the bytes read. */
static int dbg_read(JNIEnv *e, int pos, jbyteArray log, jintArray len, int want)
{
	FILE *f = dbg_open(e, "rb");
	int n = 0, m = (*e)->GetArrayLength(e, log);
	u8 *b;
	if (want > m)
		want = m;
	b = malloc(want > 0 ? want : 1);
	if (f) {
		fseek(f, pos, SEEK_SET);
		n = fread(b, 1, want > 0 ? want : 0, f);
		fclose(f);
		jput(e, log, b, n);
		jseti(e, len, n);
	}
	free(b);
	return f ? EMV_OK : ERR_FILE;
}

jint Java_com_melmerio_l2_Common_DbgReadLog_1Api(JNIEnv *e, jclass c, jbyteArray log, jintArray len)
{
	return dbg_read(e, 0, log, len, (*e)->GetArrayLength(e, log));
}

void Java_com_melmerio_l2_Common_DbgDelLog_1Api(JNIEnv *e, jclass c)
{
	char p[600];
	if (!app_file(e, "l2debug.log", p))
		remove(p);
}

jint Java_com_melmerio_l2_Common_DbgGetFileLen_1Api(JNIEnv *e, jclass c)
{
	FILE *f = dbg_open(e, "rb");
	int n = 0;
	if (f) {
		fseek(f, 0, SEEK_END);
		n = ftell(f);
		fclose(f);
	}
	return n;
}

jint Java_com_melmerio_l2_Common_DbgReadLogByPosLen_1Api(JNIEnv *e, jclass c, jint pos, jbyteArray log, jintArray len)
{
	jint want = 0;
	(*e)->GetIntArrayRegion(e, len, 0, 1, &want);
	return dbg_read(e, pos, log, len, want);
}
