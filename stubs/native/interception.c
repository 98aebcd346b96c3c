/*
 * Stand-in for libinterception, the engine's native library, which can't be had here. On a device
 * it installs the native crash handler, which writes crash reports to files named from the prefix,
 * and routes the main queue's next() into MessageInterceptor.fakeNext. Here setObject only keeps
 * the prefix; the queue routing is stood in for by the Java class QueueRouter.
 */
#include <jni.h>
#include <string.h>

static char crash_file_prefix[4096];

JNIEXPORT jint JNICALL
Java_com_syrotor_lite_measurements_app_crash_NativeCrashSource_setObject(JNIEnv *env, jobject self, jstring prefix)
{
    const char *chars = (*env)->GetStringUTFChars(env, prefix, NULL);
    if (chars == NULL) {
        return -1;
    }
    strncpy(crash_file_prefix, chars, sizeof(crash_file_prefix) - 1);
    (*env)->ReleaseStringUTFChars(env, prefix, chars);
    return 0;
}
