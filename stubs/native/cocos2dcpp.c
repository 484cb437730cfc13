/*
 * Stand-in for the game's native library (the cocos2d-x engine and the game, not rebuilt here).
 * It implements the native methods of JavaForSDKFrameWork and JavaForMobileDevices that Java
 * calls: it keeps what it is told (extern string/bool/int values by key, the SDK name, the login
 * and pay fields, the device facts under their own names) and the matching getters read it back;
 * each registered and performed callback is printed as one line on stderr (System.err).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct entry { char *key; char *value; struct entry *next; } entry;

static entry *table = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void put(const char *kind, const char *key, const char *value) {
	char full[1024];
	snprintf(full, sizeof full, "%s:%s", kind, key);
	pthread_mutex_lock(&lock);
	entry *e = table;
	while (e != NULL && strcmp(e->key, full) != 0) e = e->next;
	if (e == NULL) {
		e = calloc(1, sizeof *e);
		e->key = strdup(full);
		e->next = table;
		table = e;
	} else {
		free(e->value);
	}
	e->value = strdup(value);
	pthread_mutex_unlock(&lock);
}

/* the value kept under kind:key, or fallback; the caller frees it */
static char *get(const char *kind, const char *key, const char *fallback) {
	char full[1024];
	snprintf(full, sizeof full, "%s:%s", kind, key);
	pthread_mutex_lock(&lock);
	entry *e = table;
	while (e != NULL && strcmp(e->key, full) != 0) e = e->next;
	char *value = strdup(e != NULL ? e->value : fallback);
	pthread_mutex_unlock(&lock);
	return value;
}

static void say(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, err, println, text);
	(*env)->DeleteLocalRef(env, text);
}

static void put_j(JNIEnv *env, const char *kind, jstring key, const char *value) {
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	put(kind, k, value);
	(*env)->ReleaseStringUTFChars(env, key, k);
}

static void put_jj(JNIEnv *env, const char *kind, const char *key, jstring value) {
	const char *v = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : "";
	put(kind, key, v);
	if (value != NULL) (*env)->ReleaseStringUTFChars(env, value, v);
}

static char *get_j(JNIEnv *env, const char *kind, jstring key, const char *fallback) {
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	char *value = get(kind, k, fallback);
	(*env)->ReleaseStringUTFChars(env, key, k);
	return value;
}

static jstring to_j(JNIEnv *env, char *value) {
	jstring s = (*env)->NewStringUTF(env, value);
	free(value);
	return s;
}

static jint to_int(char *value) {
	jint n = atoi(value);
	free(value);
	return n;
}

static void put_int(const char *kind, const char *key, jint n) {
	char text[32];
	snprintf(text, sizeof text, "%d", n);
	put(kind, key, text);
}

#define FW(name) Java_org_cocos2dx_ext_JavaForSDKFrameWork_##name
#define DEV(name) Java_org_cocos2dx_ext_JavaForMobileDevices_##name

/* extern values by key */
JNIEXPORT jboolean JNICALL FW(nativeGetSDKExternBoolValue)(JNIEnv *env, jclass c, jstring key) {
	return to_int(get_j(env, "b", key, "0")) != 0;
}
JNIEXPORT jstring JNICALL FW(nativeGetSDKExternStringValue)(JNIEnv *env, jclass c, jstring key) {
	return to_j(env, get_j(env, "s", key, ""));
}
JNIEXPORT jint JNICALL FW(nativeGetSDKExternIntValue)(JNIEnv *env, jclass c, jstring key) {
	return to_int(get_j(env, "i", key, "0"));
}
JNIEXPORT void JNICALL FW(nativeSetSDKExternBoolValue)(JNIEnv *env, jclass c, jstring key, jboolean value) {
	put_j(env, "b", key, value ? "1" : "0");
}
JNIEXPORT void JNICALL FW(nativeSetSDKExternStringValue)(JNIEnv *env, jclass c, jstring key, jstring value) {
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	put_j(env, "s", key, v);
	(*env)->ReleaseStringUTFChars(env, value, v);
}
JNIEXPORT void JNICALL FW(nativeSetSDKExternIntValue)(JNIEnv *env, jclass c, jstring key, jint value) {
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	put_int("i", k, value);
	(*env)->ReleaseStringUTFChars(env, key, k);
}

/* the SDK name, the login and the pay fields */
#define STRING_FIELD(name) \
	JNIEXPORT void JNICALL FW(nativeSet##name)(JNIEnv *env, jclass c, jstring value) { put_jj(env, "f", #name, value); } \
	JNIEXPORT jstring JNICALL FW(nativeGet##name)(JNIEnv *env, jclass c) { return to_j(env, get("f", #name, "")); }
#define INT_FIELD(name) \
	JNIEXPORT void JNICALL FW(nativeSet##name)(JNIEnv *env, jclass c, jint value) { put_int("f", #name, value); } \
	JNIEXPORT jint JNICALL FW(nativeGet##name)(JNIEnv *env, jclass c) { return to_int(get("f", #name, "0")); }

STRING_FIELD(SDKName)
STRING_FIELD(SDKLoginUserName)
STRING_FIELD(SDKLoginSessionId)
STRING_FIELD(SDKLoginUid)
STRING_FIELD(SDKLoginVerify)
INT_FIELD(SDKLoginState)
STRING_FIELD(SDKPayOrderId)
STRING_FIELD(SDKPayProductId)
INT_FIELD(SDKPayMoney)
STRING_FIELD(SDKPayDescribe)
INT_FIELD(SDKPayRatio)
STRING_FIELD(SDKPayCurrency)
STRING_FIELD(SDKPayStrServer)
INT_FIELD(SDKPayIntServer)
STRING_FIELD(SDKPayVerify)

/* callbacks: one line each on stderr */
static void print_register(JNIEnv *env, const char *what, jstring handle, jint state, jstring ext) {
	const char *h = (*env)->GetStringUTFChars(env, handle, NULL);
	const char *x = ext != NULL ? (*env)->GetStringUTFChars(env, ext, NULL) : "";
	char line[2048];
	snprintf(line, sizeof line, "[engine] %s %s %d %s", what, h, state, x);
	say(env, line);
	if (ext != NULL) (*env)->ReleaseStringUTFChars(env, ext, x);
	(*env)->ReleaseStringUTFChars(env, handle, h);
}

static void print_perform(JNIEnv *env, const char *what, jstring handle, jboolean java, jboolean android) {
	const char *h = (*env)->GetStringUTFChars(env, handle, NULL);
	char line[1024];
	snprintf(line, sizeof line, "[engine] %s %s %d %d", what, h, java ? 1 : 0, android ? 1 : 0);
	say(env, line);
	(*env)->ReleaseStringUTFChars(env, handle, h);
}

JNIEXPORT void JNICALL FW(nativeRegisterCallInfo)(JNIEnv *env, jclass c, jstring handle, jint state, jstring ext) {
	print_register(env, "registerCallInfo", handle, state, ext);
}
JNIEXPORT void JNICALL FW(nativePerformRegisterCallBack)(JNIEnv *env, jclass c, jstring handle, jboolean java, jboolean android) {
	print_perform(env, "performCallBack", handle, java, android);
}
JNIEXPORT void JNICALL FW(nativeRegisterCallInfoFile)(JNIEnv *env, jclass c, jstring handle, jint state, jstring ext) {
	print_register(env, "registerCallInfoFile", handle, state, ext);
}
JNIEXPORT void JNICALL FW(nativePerformRegisterCallBackFile)(JNIEnv *env, jclass c, jstring handle, jboolean java, jboolean android) {
	print_perform(env, "performCallBackFile", handle, java, android);
}

/* device facts, kept as extern strings under their own names */
#define DEVICE_FACT(name) \
	JNIEXPORT void JNICALL DEV(nativeSet##name)(JNIEnv *env, jclass c, jstring value) { put_jj(env, "s", #name, value); }

DEVICE_FACT(MobileNetCode)
DEVICE_FACT(VersionName)
DEVICE_FACT(VersionCode)
DEVICE_FACT(PlatformSystem)
DEVICE_FACT(PlatformSystemVersion)
DEVICE_FACT(PlatformIMEI)
DEVICE_FACT(PlatformIMSI)
DEVICE_FACT(PackageName)
DEVICE_FACT(SDCardPath)
DEVICE_FACT(EquipmentBrand)
DEVICE_FACT(EquipmentModel)

JNIEXPORT void JNICALL DEV(nativeSetExitSDCard)(JNIEnv *env, jclass c, jboolean value) {
	put("s", "ExitSDCard", value ? "true" : "false");
}
