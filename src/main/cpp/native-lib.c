#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dortano_modernurdudictionary_activities_NavMain_getMsgFromJni(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Urdu Dictionary native library ready");
}
