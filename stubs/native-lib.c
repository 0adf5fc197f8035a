/*
 * Stand-in for the app's native library (native-lib), built for the JVM that runs the app here.
 * getPacker gives the password the sample papers in src/main/assets are encrypted with; getPBkey
 * gives no billing key, so no purchase verifies; boolmethod, the signature check, always refuses.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_melvania_cmatprevpapers_MainActivity_getPacker(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "sample-papers");
}

JNIEXPORT jstring JNICALL
Java_com_melvania_cmatprevpapers_MainActivity_getPBkey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL
Java_com_melvania_cmatprevpapers_MainActivity_boolmethod(JNIEnv *env, jobject thiz, jint stamp) {
    return JNI_FALSE;
}
