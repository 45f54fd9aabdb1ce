/*
 * Stand-in for the cocos2d-x engine's native library (libcocos2dcpp.so): not the real engine.
 * It implements the three natives of indi.cputils.Helper, keeping and printing what they get.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobject sAssetManager;
static char *sWritablePath;
static char *sExternalWritablePath;

/* Replaces *kept with a copy of the Java string. */
static const char *keep(JNIEnv *env, jstring path, char **kept)
{
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	free(*kept);
	*kept = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
	return *kept;
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetAssetsMgr(JNIEnv *env, jclass cls, jobject assetMgr)
{
	if (sAssetManager != NULL)
		(*env)->DeleteGlobalRef(env, sAssetManager);
	sAssetManager = (*env)->NewGlobalRef(env, assetMgr);
	fprintf(stderr, "cocos2dcpp: asset manager handed over\n");
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetWritablePath(JNIEnv *env, jclass cls, jstring path)
{
	fprintf(stderr, "cocos2dcpp: writable path %s\n", keep(env, path, &sWritablePath));
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetExternalWritablePath(JNIEnv *env, jclass cls, jstring path)
{
	fprintf(stderr, "cocos2dcpp: external writable path %s\n", keep(env, path, &sExternalWritablePath));
}
