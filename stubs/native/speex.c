/*
 * Stands in for the speech SDK's native libspeex.so: the JNI side of com.iflytek.msc.JniSpeex,
 * over the Speex codec (Debian libspeex-dev, linked with -lspeex). 16 kHz 16-bit little-endian
 * mono PCM, wideband mode. The encoded stream is a run of frames, each one byte of length and
 * then that many bytes of Speex data; a last partial frame is padded with silence.
 * Results go to the JniSpeexOut fields handle, speexdata and speexdatalen; 0 means success.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>

#define MAX_HANDLES 16

typedef struct {
	void *state;
	SpeexBits bits;
	int encoder;
	int frame_size;
} codec_t;

static codec_t *s_codecs[MAX_HANDLES + 1];
static pthread_mutex_t s_lock = PTHREAD_MUTEX_INITIALIZER;

static int open_codec(int encoder)
{
	int h;
	codec_t *c = calloc(1, sizeof(codec_t));
	if (c == NULL)
		return 0;
	c->encoder = encoder;
	c->state = encoder ? speex_encoder_init(&speex_wb_mode) : speex_decoder_init(&speex_wb_mode);
	speex_bits_init(&c->bits);
	if (encoder)
		speex_encoder_ctl(c->state, SPEEX_GET_FRAME_SIZE, &c->frame_size);
	else
		speex_decoder_ctl(c->state, SPEEX_GET_FRAME_SIZE, &c->frame_size);
	pthread_mutex_lock(&s_lock);
	for (h = 1; h <= MAX_HANDLES && s_codecs[h] != NULL; h++)
		;
	if (h <= MAX_HANDLES)
		s_codecs[h] = c;
	pthread_mutex_unlock(&s_lock);
	if (h > MAX_HANDLES) {
		speex_bits_destroy(&c->bits);
		if (encoder)
			speex_encoder_destroy(c->state);
		else
			speex_decoder_destroy(c->state);
		free(c);
		return 0;
	}
	return h;
}

static codec_t *get_codec(int h, int encoder)
{
	codec_t *c = NULL;
	if (h < 1 || h > MAX_HANDLES)
		return NULL;
	pthread_mutex_lock(&s_lock);
	c = s_codecs[h];
	pthread_mutex_unlock(&s_lock);
	return c != NULL && c->encoder == encoder ? c : NULL;
}

static int close_codec(int h, int encoder)
{
	codec_t *c = get_codec(h, encoder);
	if (c == NULL)
		return -1;
	pthread_mutex_lock(&s_lock);
	s_codecs[h] = NULL;
	pthread_mutex_unlock(&s_lock);
	speex_bits_destroy(&c->bits);
	if (encoder)
		speex_encoder_destroy(c->state);
	else
		speex_decoder_destroy(c->state);
	free(c);
	return 0;
}

static void set_int(JNIEnv *env, jobject out, const char *name, int value)
{
	jclass cls = (*env)->GetObjectClass(env, out);
	(*env)->SetIntField(env, out, (*env)->GetFieldID(env, cls, name, "I"), value);
}

static void set_output(JNIEnv *env, jobject out, const unsigned char *data, int len)
{
	jclass cls = (*env)->GetObjectClass(env, out);
	jbyteArray arr = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
	(*env)->SetObjectField(env, out, (*env)->GetFieldID(env, cls, "speexdata", "[B"), arr);
	set_int(env, out, "speexdatalen", len);
}

JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_DebugLog(JNIEnv *env, jclass cls, jboolean debug)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_EncodeInit(JNIEnv *env, jclass cls, jint handle, jobject out)
{
	int h = open_codec(1);
	if (h == 0)
		return -1;
	set_int(env, out, "handle", h);
	return 0;
}

/* outLen and framePerBuff are not needed: the output array is sized here. */
JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_Encode(JNIEnv *env, jclass cls, jint handle,
		jbyteArray inData, jint inLen, jint outLen, jshort framePerBuff, jobject out)
{
	codec_t *c = get_codec(handle, 1);
	int nsamples, nframes, f, i, pos = 0;
	spx_int16_t *frame;
	unsigned char *buf;
	jbyte *in;

	if (c == NULL || inData == NULL || inLen < 0 || inLen > (*env)->GetArrayLength(env, inData))
		return -1;
	nsamples = inLen / 2;
	nframes = (nsamples + c->frame_size - 1) / c->frame_size;
	frame = malloc(c->frame_size * sizeof(spx_int16_t));
	/* a wideband frame is at most 106 bytes */
	buf = malloc(nframes * 256 + 1);
	in = (*env)->GetByteArrayElements(env, inData, NULL);
	for (f = 0; f < nframes; f++) {
		for (i = 0; i < c->frame_size; i++) {
			int s = f * c->frame_size + i;
			frame[i] = s < nsamples
				? (spx_int16_t) ((unsigned char) in[2 * s] | ((unsigned char) in[2 * s + 1] << 8)) : 0;
		}
		speex_bits_reset(&c->bits);
		speex_encode_int(c->state, frame, &c->bits);
		buf[pos] = (unsigned char) speex_bits_write(&c->bits, (char *) buf + pos + 1, 255);
		pos += 1 + buf[pos];
	}
	(*env)->ReleaseByteArrayElements(env, inData, in, JNI_ABORT);
	set_output(env, out, buf, pos);
	free(buf);
	free(frame);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_EncodeFini(JNIEnv *env, jclass cls, jint handle)
{
	return close_codec(handle, 1);
}

JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_DecodeInit(JNIEnv *env, jclass cls, jint handle, jobject out)
{
	int h = open_codec(0);
	if (h == 0)
		return -1;
	set_int(env, out, "handle", h);
	return 0;
}

/* Decodes inLen bytes of the framed stream to PCM in speexdata; inDataLen is not needed. */
JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_Decode(JNIEnv *env, jclass cls, jint handle,
		jbyteArray inData, jint inLen, jint inDataLen, jobject out)
{
	codec_t *c = get_codec(handle, 0);
	int pos = 0, len = 0, i, ret = 0;
	spx_int16_t *frame;
	unsigned char *pcm;
	jbyte *in;

	if (c == NULL || inData == NULL || inLen < 0 || inLen > (*env)->GetArrayLength(env, inData))
		return -1;
	frame = malloc(c->frame_size * sizeof(spx_int16_t));
	/* every frame takes at least 2 bytes of input */
	pcm = malloc((inLen / 2 + 1) * c->frame_size * 2);
	in = (*env)->GetByteArrayElements(env, inData, NULL);
	while (pos < inLen) {
		int n = (unsigned char) in[pos];
		if (n == 0 || pos + 1 + n > inLen) {
			ret = -1;
			break;
		}
		speex_bits_read_from(&c->bits, (char *) in + pos + 1, n);
		if (speex_decode_int(c->state, &c->bits, frame) != 0) {
			ret = -1;
			break;
		}
		for (i = 0; i < c->frame_size; i++) {
			pcm[len++] = (unsigned char) (frame[i] & 0xff);
			pcm[len++] = (unsigned char) ((frame[i] >> 8) & 0xff);
		}
		pos += 1 + n;
	}
	(*env)->ReleaseByteArrayElements(env, inData, in, JNI_ABORT);
	if (ret == 0)
		set_output(env, out, pcm, len);
	free(pcm);
	free(frame);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_iflytek_msc_JniSpeex_DecodeFini(JNIEnv *env, jclass cls, jint handle)
{
	return close_codec(handle, 0);
}
