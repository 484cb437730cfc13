/*
 * Stand-in for the anti-cheat engine's native library tersafe2 (not rebuilt here): TP2Sdk's
 * natives print what they are given, one line each on stderr (System.err), and answer 0.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *what, jstring text) {
	const char *t = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : "";
	char line[8192];
	snprintf(line, sizeof line, "[tersafe2] %s %s", what, t);
	if (text != NULL) (*env)->ReleaseStringUTFChars(env, text, t);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	jstring out = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, err, println, out);
	(*env)->DeleteLocalRef(env, out);
}

JNIEXPORT jint JNICALL Java_com_tencent_tersafe2_TP2Sdk_init(JNIEnv *env, jclass c, jint userData) {
	char text[32];
	snprintf(text, sizeof text, "%d", userData);
	jstring s = (*env)->NewStringUTF(env, text);
	say(env, "init", s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_tersafe2_TP2Sdk_onUserLogin(JNIEnv *env, jclass c, jint port, jint version, jstring userid, jstring sessionid) {
	const char *u = userid != NULL ? (*env)->GetStringUTFChars(env, userid, NULL) : "";
	const char *s = sessionid != NULL ? (*env)->GetStringUTFChars(env, sessionid, NULL) : "";
	char text[2048];
	snprintf(text, sizeof text, "%d %d %s %s", port, version, u, s);
	if (userid != NULL) (*env)->ReleaseStringUTFChars(env, userid, u);
	if (sessionid != NULL) (*env)->ReleaseStringUTFChars(env, sessionid, s);
	say(env, "onUserLogin", (*env)->NewStringUTF(env, text));
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_tersafe2_TP2Sdk_sendCmd(JNIEnv *env, jclass c, jstring cmd) {
	say(env, "sendCmd", cmd);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_tersafe2_TP2Sdk_sendStr(JNIEnv *env, jclass c, jstring str) {
	say(env, "sendStr", str);
	return 0;
}
