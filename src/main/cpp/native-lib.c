/*
 * native-lib: hands MyApplication its ad ids as "::"-separated lists.
 * The ids here are plain placeholders, not real ad units.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_talverel_photokeypadlockscreen_bc_MyApplication_StringAdmobCode(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "pub-placeholder::app-placeholder::banner-placeholder::interstitial-placeholder::"
            "native-placeholder::merchant-placeholder::inapp-key-placeholder::firebase-key-placeholder::"
            "rectangle-placeholder");
}

JNIEXPORT jstring JNICALL
Java_com_talverel_photokeypadlockscreen_bc_MyApplication_StringFBCode(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "fb-native-banner-placeholder::fb-native-placeholder::fb-interstitial-placeholder");
}
