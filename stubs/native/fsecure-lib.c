/* Stand-in for the app's native library fsecure-lib, which can't be had: it holds the app's
 * secure key and encrypts strings for web pages (MainApplication.getSecureKey / getEncrypt).
 * This one seeds a key in getSecureKey and returns the hex of the input XORed with that key. */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

static unsigned char key[16];
static int seeded = 0;

JNIEXPORT void JNICALL Java_com_zennora_zhaopin_MainApplication_getSecureKey(JNIEnv *env, jobject self) {
    const char *seed = "fsecure-lib";
    for (int i = 0; i < 16; i++) key[i] = (unsigned char) (seed[i % 11] * 31 + i * 7);
    seeded = 1;
}

JNIEXPORT jstring JNICALL Java_com_zennora_zhaopin_MainApplication_getEncrypt(JNIEnv *env, jobject self, jstring in) {
    if (!seeded) Java_com_zennora_zhaopin_MainApplication_getSecureKey(env, self);
    const char *s = (*env)->GetStringUTFChars(env, in, NULL);
    size_t n = strlen(s);
    char *out = malloc(n * 2 + 1);
    static const char hex[] = "0123456789abcdef";
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char) s[i] ^ key[i % 16];
        out[i * 2] = hex[c >> 4];
        out[i * 2 + 1] = hex[c & 15];
    }
    out[n * 2] = 0;
    (*env)->ReleaseStringUTFChars(env, in, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}
