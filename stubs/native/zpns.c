/*
 * Stand-in for the native core libZPNs, which can't be had here: a small JNI library that
 * implements every native method the Java code declares (ZPNsBridge and ZPNsLogUtils).
 *
 * - Log module: before initLogModule each line goes to standard error; after it, each line is
 *   appended to zpns.log in the given folder, and the file starts over once it passes the given
 *   size. A line is "<time> <level> [<file>] <text>".
 * - Payload: the bytes appended to the push ID, built from the app type and the clear flag as
 *   tag-length-value entries: tag 0x01 with the app type (4 bytes, big-endian) when it isn't 0,
 *   tag 0x02 with the byte 1 when clear is set. Both absent gives an empty payload.
 * - writeCustomLog: appends the line to zpns_custom.log in the given folder.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>

#define LOG_FILE_NAME "zpns.log"
#define CUSTOM_LOG_FILE_NAME "zpns_custom.log"

static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;
static char log_path[4096];
static long long log_size;

static void format_time(char *out, size_t size) {
    struct timeval now;
    struct tm local;
    gettimeofday(&now, NULL);
    localtime_r(&now.tv_sec, &local);
    size_t used = strftime(out, size, "%Y-%m-%d %H:%M:%S", &local);
    snprintf(out + used, size - used, ".%03ld", (long) (now.tv_usec / 1000));
}

static void write_line(FILE *out, char level, const char *file, const char *text) {
    char stamp[64];
    format_time(stamp, sizeof stamp);
    fprintf(out, "%s %c [%s] %s\n", stamp, level, file ? file : "", text ? text : "null");
}

static void log_line(JNIEnv *env, char level, jstring jfile, jstring jtext) {
    const char *file = jfile ? (*env)->GetStringUTFChars(env, jfile, NULL) : NULL;
    const char *text = jtext ? (*env)->GetStringUTFChars(env, jtext, NULL) : NULL;

    pthread_mutex_lock(&log_lock);
    FILE *out = NULL;
    if (log_path[0] != '\0') {
        struct stat info;
        const char *mode = "a";
        if (stat(log_path, &info) == 0 && info.st_size >= log_size) {
            mode = "w";
        }
        out = fopen(log_path, mode);
    }
    write_line(out ? out : stderr, level, file, text);
    if (out) {
        fclose(out);
    } else {
        fflush(stderr);
    }
    pthread_mutex_unlock(&log_lock);

    if (file) (*env)->ReleaseStringUTFChars(env, jfile, file);
    if (text) (*env)->ReleaseStringUTFChars(env, jtext, text);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_initLogModule(
        JNIEnv *env, jclass clazz, jstring jpath, jlong size) {
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;
    pthread_mutex_lock(&log_lock);
    if (path && path[0] != '\0') {
        snprintf(log_path, sizeof log_path, "%s/%s", path, LOG_FILE_NAME);
    } else {
        log_path[0] = '\0';
    }
    log_size = size;
    pthread_mutex_unlock(&log_lock);
    if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_zpnsLogInfo(
        JNIEnv *env, jclass clazz, jstring file, jstring text) {
    log_line(env, 'I', file, text);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_zpnsLogWarning(
        JNIEnv *env, jclass clazz, jstring file, jstring text) {
    log_line(env, 'W', file, text);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_zpnsLogError(
        JNIEnv *env, jclass clazz, jstring file, jstring text) {
    log_line(env, 'E', file, text);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_zpnsLogDebug(
        JNIEnv *env, jclass clazz, jstring file, jstring text) {
    log_line(env, 'D', file, text);
}

/* Fills out (when not NULL) and returns the payload's size for these arguments. */
static int build_payload(jint notif_type, jboolean clear, jbyte *out) {
    int size = 0;
    if (notif_type != 0) {
        if (out) {
            out[0] = 0x01;
            out[1] = 4;
            out[2] = (jbyte) (notif_type >> 24);
            out[3] = (jbyte) (notif_type >> 16);
            out[4] = (jbyte) (notif_type >> 8);
            out[5] = (jbyte) notif_type;
        }
        size += 6;
    }
    if (clear) {
        if (out) {
            out[size] = 0x02;
            out[size + 1] = 1;
            out[size + 2] = 1;
        }
        size += 3;
    }
    return size;
}

JNIEXPORT jint JNICALL Java_im_zego_zpns_internal_ZPNsBridge_getPayloadSize(
        JNIEnv *env, jclass clazz, jint notif_type, jboolean clear) {
    return build_payload(notif_type, clear, NULL);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_internal_ZPNsBridge_getPayload(
        JNIEnv *env, jclass clazz, jint notif_type, jbyteArray data, jboolean clear) {
    jbyte payload[16];
    int size = build_payload(notif_type, clear, payload);
    jsize length = (*env)->GetArrayLength(env, data);
    (*env)->SetByteArrayRegion(env, data, 0, size < length ? size : length, payload);
}

JNIEXPORT void JNICALL Java_im_zego_zpns_util_ZPNsLogUtils_writeCustomLog(
        JNIEnv *env, jclass clazz, jstring jlog, jstring jdir) {
    if (!jdir) {
        return;
    }
    const char *dir = (*env)->GetStringUTFChars(env, jdir, NULL);
    const char *text = jlog ? (*env)->GetStringUTFChars(env, jlog, NULL) : NULL;
    char path[4096];
    snprintf(path, sizeof path, "%s/%s", dir, CUSTOM_LOG_FILE_NAME);

    pthread_mutex_lock(&log_lock);
    FILE *out = fopen(path, "a");
    if (out) {
        char stamp[64];
        format_time(stamp, sizeof stamp);
        fprintf(out, "%s %s\n", stamp, text ? text : "null");
        fclose(out);
    }
    pthread_mutex_unlock(&log_lock);

    if (text) (*env)->ReleaseStringUTFChars(env, jlog, text);
    (*env)->ReleaseStringUTFChars(env, jdir, dir);
}
