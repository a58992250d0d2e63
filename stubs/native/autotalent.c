/*
 * Stand-in for the native AutoTalent pitch-correction library (libautotalent) behind
 * com.fensaro.backtalk.pitch.AutoTalent: it keeps the frame size and the settings it is given,
 * passes samples through without pitch correction, and mixes a backing track into the voice.
 */
#include <jni.h>
#include <stdlib.h>

typedef struct {
	jint frameSize;
	jfloat param1;
	jchar param2;
	jfloat param3, param4, param5, param6, param7;
	jint param8;
	jfloat param9, param10, param11, param12;
	jint param13, param14;
	jfloat param15, param16;
} AutoTalentState;

static AutoTalentState *state = NULL;

static AutoTalentState *getState(void)
{
	if (state == NULL)
		state = calloc(1, sizeof(AutoTalentState));
	return state;
}

JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_instantiateAutoTalent(
		JNIEnv *env, jclass cls, jint frameSize)
{
	getState()->frameSize = frameSize;
}

JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_initializeAutoTalent(
		JNIEnv *env, jclass cls, jfloat param1, jchar param2, jfloat param3, jfloat param4,
		jfloat param5, jfloat param6, jfloat param7, jint param8, jfloat param9, jfloat param10,
		jfloat param11, jfloat param12, jint param13, jint param14, jfloat param15, jfloat param16)
{
	AutoTalentState *s = getState();
	s->param1 = param1;
	s->param2 = param2;
	s->param3 = param3;
	s->param4 = param4;
	s->param5 = param5;
	s->param6 = param6;
	s->param7 = param7;
	s->param8 = param8;
	s->param9 = param9;
	s->param10 = param10;
	s->param11 = param11;
	s->param12 = param12;
	s->param13 = param13;
	s->param14 = param14;
	s->param15 = param15;
	s->param16 = param16;
}

JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_processSamples(
		JNIEnv *env, jclass cls, jshortArray voiceInput, jint frameSize)
{
	/* No pitch correction in the stand-in: the samples stay as they are in voiceInput. */
}

/*
 * The caller (ProcessingThread) passes the voice first and the backing track second, and reads
 * the result from the voice array: each voice sample becomes the clamped sum of the two.
 */
JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_processMixSamples(
		JNIEnv *env, jclass cls, jshortArray voiceInput, jshortArray mixedOutput, jint frameSize)
{
	jint n = frameSize;
	if ((*env)->GetArrayLength(env, voiceInput) < n)
		n = (*env)->GetArrayLength(env, voiceInput);
	if ((*env)->GetArrayLength(env, mixedOutput) < n)
		n = (*env)->GetArrayLength(env, mixedOutput);

	jshort *voice = (*env)->GetShortArrayElements(env, voiceInput, NULL);
	jshort *track = (*env)->GetShortArrayElements(env, mixedOutput, NULL);
	for (jint i = 0; i < n; i++) {
		jint sum = voice[i] + track[i];
		if (sum > 32767)
			sum = 32767;
		else if (sum < -32768)
			sum = -32768;
		voice[i] = (jshort) sum;
	}
	(*env)->ReleaseShortArrayElements(env, mixedOutput, track, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, voiceInput, voice, 0);
}

JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_destroyAutoTalent(
		JNIEnv *env, jclass cls)
{
	free(state);
	state = NULL;
}
