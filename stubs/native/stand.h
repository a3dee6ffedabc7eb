/* Stand-in, not the certified kernels: what Common.c shares with the seven kernel stand-ins, as
   ../../../shared/STANDIN.md lays out. The card, the TLV store, the record lists and the
   transaction live in libCommon.so; the kernel libraries link to it. */
#ifndef STAND_H
#define STAND_H
#include <jni.h>
#include <string.h>

typedef unsigned char u8;

/* Common.java's codes */
#define EMV_OK			0
#define ERR_NOAPP		-4
#define ERR_USERCANCEL		-5
#define ERR_TIMEOUT		-6
#define ERR_NOTACCEPT		-8
#define ERR_EMVDENIAL		-9
#define ERR_KEYEXP		-10
#define ERR_CAPKCHECKSUM	-13
#define ERR_NOTFOUND		-14
#define ERR_NODATA		-15
#define ERR_OVERFLOW		-16
#define ERR_ICCCMD		-21
#define ERR_USECONTACT		-25
#define ERR_APPEXP		-26
#define ERR_BLACKLIST		-27
#define ERR_FILE		-101

#define CARD	2048	/* room for the card's data */
#define REC	1536	/* room for any object in the generic layout */
#define MAXREC	32	/* capacity of each record list */
#define THROWN	(*e)->ExceptionCheck(e)

/* Records in the order added, keyed by their first klen bytes (0: no key). The app lists'
   records begin with AID[16] and AidLen, as their classes do. */
typedef struct { int klen, n; u8 r[MAXREC][REC]; } List;
/* A parameter object's copy, and its file in the app directory. */
typedef struct { const char *file; u8 b[REC]; } Param;
/* The transaction: the limits in use (CVM, floor, transaction), whether it must go online or is
   declined, and whether it ended at a GENERATE AC without the card. */
typedef struct { int lim[3], online, denied, ended; } Tx;
extern Tx T;

int jbytes(JNIEnv *e, jbyteArray a, u8 *out, int max);
int jput(JNIEnv *e, jbyteArray a, const u8 *v, int n);
void jseti(JNIEnv *e, jintArray a, int v);
int field(JNIEnv *e, jobject o, const char *name, const char *sig);
void set_field(JNIEnv *e, jobject o, const char *name, const char *sig, int v);
int set_bytes(JNIEnv *e, jobject o, const char *name, const u8 *v, int n);
int obj_io(JNIEnv *e, jobject o, u8 *b, int put);
jobject obj_new(JNIEnv *e, const char *cls, const u8 *b);
jint call(JNIEnv *e, jclass c, const char *name, const char *sig, ...);
void hex(char *out, const u8 *p, int n);
#define SUM_SEED 2166136261u	/* where sum32 starts */
unsigned sum32(const u8 *p, int n, unsigned h);
jstring hexsum(JNIEnv *e, const char *s);
int buzzer(const char *kernel);

int tag_read(const u8 *p, int *tag);
int tlv_next(const u8 *p, int len, int *tag, const u8 **v, int *n);
const u8 *tlv_nth(const u8 *p, int len, int tag, int nth, int *n);
#define tlv_find(p, len, tag, n) tlv_nth(p, len, tag, 0, n)
int tlv_put(u8 *out, int tag, const u8 *v, int n);
int card(JNIEnv *e, u8 *b);
int store_set(JNIEnv *e, int tag, const u8 *v, int n, int src);
const u8 *store_get(int tag, int *n);
void tlv_store(JNIEnv *e, const u8 *p, int n, int src);
int store_tags(int *tags, int max);
int value_out(JNIEnv *e, const u8 *v, int n, jbyteArray out, jintArray len, int err);

int list_find(List *l, const u8 *key);
int list_add(List *l, const u8 *rec);
int list_del(List *l, int i);
int rec_add(JNIEnv *e, List *l, jobject o);
int rec_get(JNIEnv *e, List *l, int i, jobject o);
int app_del(JNIEnv *e, List *l, jbyteArray aid, int len);
void par_save(JNIEnv *e, Param *p, jobject o);
void par_load(JNIEnv *e, Param *p);

void tx_clear(void);
int tx_pre(JNIEnv *e, jbyteArray amt, jbyteArray other);
int tx_select(JNIEnv *e, jobject status, List *apps, const char *cls, const char *const lim[3]);
int tx_limits(JNIEnv *e, jobject o, const char *const lim[3]);
int tx_path(JNIEnv *e, jintArray path);
int tx_read(JNIEnv *e);
int tx_oda(void);
int tx_restrict(void);
int tx_risk(void);
int tx_flags(JNIEnv *e, const char *cls, const u8 *b, const char *black);
int tx_cvm(int pin);
int tx_decide(JNIEnv *e);
int tx_genac(JNIEnv *e);
int tx_scripts(JNIEnv *e, const u8 *d, int n);
void tx_outcome(JNIEnv *e, jobject o, int pin, int end);
#endif
