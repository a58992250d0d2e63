/*
 * Stand-in for the native AutoTalent pitch-correction library (libautotalent) behind
 * com.fensaro.backtalk.pitch.AutoTalent: it keeps the frame size and the settings it is given,
 * passes samples through without pitch correction, and mixes a backing track into the voice.
 */
#include <jni.h>
#include <stdlib.h>

typedef struct {
	jint frameSize;
	jfloat concertA;
	jchar key;
	jfloat fixedPitch, pitchPull, correctionStrength, correctionSmoothness, pitchShift;
	jint scaleRotate;
	jfloat lfoDepth, lfoRate, lfoShape, lfoSymmetry;
	jint lfoQuantize, formantCorrection;
	jfloat formantWarp, mix;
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
		JNIEnv *env, jclass cls, jfloat concertA, jchar key, jfloat fixedPitch, jfloat pitchPull,
		jfloat correctionStrength, jfloat correctionSmoothness, jfloat pitchShift, jint scaleRotate,
		jfloat lfoDepth, jfloat lfoRate, jfloat lfoShape, jfloat lfoSymmetry, jint lfoQuantize,
		jint formantCorrection, jfloat formantWarp, jfloat mix)
{
	AutoTalentState *s = getState();
	s->concertA = concertA;
	s->key = key;
	s->fixedPitch = fixedPitch;
	s->pitchPull = pitchPull;
	s->correctionStrength = correctionStrength;
	s->correctionSmoothness = correctionSmoothness;
	s->pitchShift = pitchShift;
	s->scaleRotate = scaleRotate;
	s->lfoDepth = lfoDepth;
	s->lfoRate = lfoRate;
	s->lfoShape = lfoShape;
	s->lfoSymmetry = lfoSymmetry;
	s->lfoQuantize = lfoQuantize;
	s->formantCorrection = formantCorrection;
	s->formantWarp = formantWarp;
	s->mix = mix;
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
		JNIEnv *env, jclass cls, jshortArray voiceInput, jshortArray backingTrack, jint frameSize)
{
	jint n = frameSize;
	if ((*env)->GetArrayLength(env, voiceInput) < n)
		n = (*env)->GetArrayLength(env, voiceInput);
	if ((*env)->GetArrayLength(env, backingTrack) < n)
		n = (*env)->GetArrayLength(env, backingTrack);

	jshort *voice = (*env)->GetShortArrayElements(env, voiceInput, NULL);
	jshort *track = (*env)->GetShortArrayElements(env, backingTrack, NULL);
	for (jint i = 0; i < n; i++) {
		jint sum = voice[i] + track[i];
		if (sum > 32767)
			sum = 32767;
		else if (sum < -32768)
			sum = -32768;
		voice[i] = (jshort) sum;
	}
	(*env)->ReleaseShortArrayElements(env, backingTrack, track, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, voiceInput, voice, 0);
}

JNIEXPORT void JNICALL Java_com_fensaro_backtalk_pitch_AutoTalent_destroyAutoTalent(
		JNIEnv *env, jclass cls)
{
	free(state);
	state = NULL;
}
