/*
 * Stand-in for the game's native side (libcocos2dcpp: the cocos2d-x engine and the game, which are
 * not rebuilt here). It implements the AndroidBridge callbacks that the Java side calls, and each
 * prints its call and arguments through System.out, so a run shows what reached the game.
 * Built by pom.xml with gcc into target/native, which is on java.library.path for tests and the start.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AndroidBridge_didTakePicture(JNIEnv *env, jclass bridge, jboolean result)
{
    report(env, result ? "[game] didTakePicture(true)" : "[game] didTakePicture(false)");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AndroidBridge_didGetCCNonce(JNIEnv *env, jclass bridge, jstring nonce)
{
    const char *text = (*env)->GetStringUTFChars(env, nonce, NULL);
    char line[512];
    snprintf(line, sizeof line, "[game] didGetCCNonce(%s)", text);
    (*env)->ReleaseStringUTFChars(env, nonce, text);
    report(env, line);
}
