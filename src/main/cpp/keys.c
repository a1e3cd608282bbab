/*
 * The native `keys` library for the host JVM. The app's licence key is hidden from readers in
 * this library and is not part of this build: getAppLicenceKey returns none (an empty string),
 * so purchase signatures never verify.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_fmo_TcmFormulaCh_MyApplication_getAppLicenceKey(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
