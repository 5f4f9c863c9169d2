/*
 * Stand-in for the game's native engine (libmegjb): it implements every native method of the Java
 * side and reports what it received through android.util.Log with the tag "megjb".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "megjb");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_cn_valritia_brisato_JniBrisatoActivity_onControllerKeyDown(
        JNIEnv *env, jobject self, jint player, jint keyCode, jobject event) {
    char message[64];
    snprintf(message, sizeof message, "keyDown player=%d key=%d", player, keyCode);
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_brisato_JniBrisatoActivity_onControllerKeyUp(
        JNIEnv *env, jobject self, jint player, jint keyCode, jobject event) {
    char message[64];
    snprintf(message, sizeof message, "keyUp player=%d key=%d", player, keyCode);
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_brisato_JniBrisatoActivity_onLeftStickChanged(
        JNIEnv *env, jobject self, jint player, jfloat x, jfloat y) {
    char message[80];
    snprintf(message, sizeof message, "leftStick player=%d x=%.2f y=%.2f", player, x, y);
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_brisato_JniBrisatoActivity_onRightStickChanged(
        JNIEnv *env, jobject self, jint player, jfloat x, jfloat y) {
    char message[80];
    snprintf(message, sizeof message, "rightStick player=%d x=%.2f y=%.2f", player, x, y);
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_brisato_JniBrisatoActivity_onPaymentStateUpdate(
        JNIEnv *env, jobject self, jstring orderId, jint state, jobject order) {
    char message[160];
    const char *id = orderId == NULL ? NULL : (*env)->GetStringUTFChars(env, orderId, NULL);
    snprintf(message, sizeof message, "payment order=%s state=%d", id == NULL ? "null" : id, state);
    if (id != NULL) {
        (*env)->ReleaseStringUTFChars(env, orderId, id);
    }
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_libcmcc_NatavePayCallBack_onPay(
        JNIEnv *env, jobject self, jint payCode, jint id) {
    char message[64];
    snprintf(message, sizeof message, "pay code=%d id=%d", payCode, id);
    report(env, message);
}

JNIEXPORT void JNICALL Java_cn_valritia_libcmcc_NatavePayCallBack_onExit(JNIEnv *env, jobject self) {
    report(env, "exit");
}
