/*
 * Stand-in for the speech-evaluation engine that AiET loads as "AiTE" and that no package serves.
 * It gets the expected text through the grammar calls and 16 kHz mono 16-bit PCM through
 * JniAppendData, finds voice activity from the energy of 10 ms frames, reports speaking start,
 * end of speech, over-long speech and no speech as onEvent(262, 0/1/2/3), follows the reading
 * through onTrackInfo, and scores the run from durations and pauses:
 *   completeness (Correct): how much of the expected words' estimated duration the voiced audio
 *     covers (up to 25% faster than the estimate still counts as all of it);
 *   rate: the speaking span against the time the covered words take at a normal pace;
 *   fluency: pauses beyond what the punctuation allows;
 *   oral: a blend of these three, lowered when the voice is weak over the background noise.
 * It only hears whether, how long and how evenly someone spoke. It cannot judge pronunciation, nor
 * tell which words were said, nor a fast full reading from a partial one beyond that margin.
 * Result strings: score "sent/oral/correct/fluency/rate" (sent -1 for the whole text), error
 * "sent/word/kind" (word counted within its sentence; kind 1 word not reached, 2 long pause before
 * the word). onTrackInfo entries: word index over the whole text, status 1 being read, 2 read.
 * Sentences follow the app's own split (at '!', or at ". " when the text has at most two '!'),
 * and each line of such a piece is a sentence of its own; words are the blank-separated tokens
 * holding a letter or digit. The model and text resources are plain files whose first line is
 * MODEL_MAGIC or TXTFE_MAGIC; no engine is created before both were accepted.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MODEL_MAGIC "AiTE stand-in model"
#define TXTFE_MAGIC "AiTE stand-in text front end"

#define FRAME 160            /* samples in 10 ms */
#define FRAME_S 0.01
#define MERGE_GAP 20         /* frames of silence still inside one voiced stretch */
#define MIN_SEG 5            /* shorter stretches are clicks */
#define CONFIRM 10           /* a stretch this long means someone speaks */
#define EARLY_END_MS 3000    /* silence that ends a run once the whole text is covered */
#define MAX_FRAMES 360000    /* one hour */

#define WORD_BASE_S 0.10     /* estimated voiced time of a word: base + per syllable */
#define SYLL_S 0.16
#define FAST_MARGIN 1.25     /* a reading this much faster than the estimate is still complete */
#define PAUSE_TOL 0.5        /* s of expected time a pause may lie off the punctuation it belongs to */

#define EV_SPEAKING 262

typedef struct {
	double start, dur;       /* expected voiced time before the word, and its own */
	int sent, local;
	int pause;               /* after the word: 0 none, 1 comma, 2 sentence end */
} Word;

typedef struct { int b, e; } Seg;   /* frames [b, e) */

typedef struct Session {
	int key;
	struct Session *next;
	pthread_cond_t cond;
	int resp_s, vad_ms, speech_s;
	char *grm; size_t grm_len;
	Word *words; int nwords;
	int *sent_first; int nsent;      /* sent_first[nsent] == nwords */
	double total;
	/* audio, shared with JniAppendData */
	float *db; int nframes, cap;
	short part[FRAME]; int npart;
	int odd, has_odd;
	int end_audio, closed, released, running, ended, started;
	/* run state, touched by the running thread only */
	int proc;
	double floor; int floor_set;
	Seg *segs; int nseg, segcap;
	int open_b, open_last;
	int speech_on, speech_b, cur_word;
	double sum_v, sum_n; int cnt_v, cnt_n;
	/* results */
	int have_result;
	char whole[64];
	char (*sent_score)[64];
	int *errs; int nerr, errcap;
} Session;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Session *g_sessions = NULL;
static int g_next_key = 1;
static int g_model_ok = 0, g_text_ok = 0;

static Session *find(int key)
{
	Session *s;
	for (s = g_sessions; s; s = s->next)
		if (s->key == key)
			return s;
	return NULL;
}

static int check_magic(const char *buf, size_t n, const char *magic)
{
	size_t m = strlen(magic);
	return n >= m && memcmp(buf, magic, m) == 0;
}

static int fd_of(JNIEnv *env, jobject fdobj)
{
	jclass c;
	jfieldID f;
	if (fdobj == NULL)
		return -1;
	c = (*env)->GetObjectClass(env, fdobj);
	f = (*env)->GetFieldID(env, c, "descriptor", "I");      /* Android */
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		f = (*env)->GetFieldID(env, c, "fd", "I");          /* desktop JVM */
	}
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	return (*env)->GetIntField(env, fdobj, f);
}

static int accept_fd(JNIEnv *env, jobject fdobj, jlong start, jlong len, const char *magic)
{
	char buf[64];
	int fd = fd_of(env, fdobj);
	ssize_t n;
	if (fd < 0 || len <= 0)
		return -1;
	n = pread(fd, buf, len < (jlong)sizeof buf ? (size_t)len : sizeof buf, (off_t)start);
	return (n > 0 && check_magic(buf, (size_t)n, magic)) ? 0 : -1;
}

static int accept_file(JNIEnv *env, jstring path, const char *magic)
{
	char buf[64];
	size_t n = 0;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = p ? fopen(p, "rb") : NULL;
	if (f) {
		n = fread(buf, 1, sizeof buf, f);
		fclose(f);
	}
	if (p)
		(*env)->ReleaseStringUTFChars(env, path, p);
	return check_magic(buf, n, magic) ? 0 : -1;
}

/* ---- expected text ---- */

static int is_word_char(unsigned char c)
{
	return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c >= 0x80;
}

static int syllables(const char *t, int n)
{
	int count = 0, in_vowel = 0, letters = 0, i;
	char last = 0, before = 0;
	for (i = 0; i < n; i++) {
		char c = t[i];
		if (c >= 'A' && c <= 'Z')
			c += 'a' - 'A';
		if (c >= '0' && c <= '9') {
			count++;
			in_vowel = 0;
			continue;
		}
		if (c < 'a' || c > 'z')
			continue;
		letters++;
		if (strchr("aeiouy", c)) {
			if (!in_vowel)
				count++;
			in_vowel = 1;
		} else {
			in_vowel = 0;
		}
		before = last;
		last = c;
	}
	if (letters > 2 && last == 'e' && before != 'l' && count > 1)
		count--;
	return count < 1 ? 1 : count;
}

static void add_word(Session *s, const char *t, int n, int *cap)
{
	Word *w;
	int j = n - 1;
	if (s->nwords == *cap) {
		*cap = *cap ? *cap * 2 : 64;
		s->words = realloc(s->words, sizeof(Word) * *cap);
	}
	w = &s->words[s->nwords];
	w->dur = WORD_BASE_S + SYLL_S * syllables(t, n);
	w->sent = s->nsent;
	w->local = s->nwords - s->sent_first[s->nsent];
	while (j > 0 && strchr("\"')]", t[j]))
		j--;
	w->pause = strchr(",;:", t[j]) ? 1 : strchr(".!?", t[j]) ? 2 : 0;
	s->nwords++;
}

/* Adds the words of one line; returns how many. */
static int add_line(Session *s, const char *t, int n, int *cap)
{
	int i = 0, added = 0;
	while (i < n) {
		int b, word = 0;
		while (i < n && (t[i] == ' ' || t[i] == '\t'))
			i++;
		b = i;
		while (i < n && t[i] != ' ' && t[i] != '\t') {
			word |= is_word_char((unsigned char)t[i]);
			i++;
		}
		if (word) {
			add_word(s, t + b, i - b, cap);
			added++;
		}
	}
	if (added)
		s->words[s->nwords - 1].pause = 2;
	return added;
}

static void new_sentence(Session *s)
{
	s->nsent++;
	s->sent_first = realloc(s->sent_first, sizeof(int) * (s->nsent + 1));
	s->sent_first[s->nsent] = s->nwords;
}

static void parse_text(Session *s)
{
	char *t = malloc(s->grm_len + 1);
	int n = (int)s->grm_len, bangs = 0, i, b, end, cap = 0;
	memcpy(t, s->grm, s->grm_len);
	t[n] = 0;
	free(s->words);
	s->words = NULL;
	s->nwords = 0;
	s->nsent = 0;
	s->sent_first = realloc(s->sent_first, sizeof(int));
	s->sent_first[0] = 0;
	for (i = 0; i < n && bangs < 3; i++)
		bangs += t[i] == '!';
	if (bangs <= 2)
		for (i = 0; i + 1 < n; i++)
			if (t[i] == '.' && t[i + 1] == ' ')
				t[i] = '!';
	end = n;                       /* like String.split: trailing empty pieces are dropped */
	while (end > 0 && t[end - 1] == '!')
		end--;
	for (b = 0; end > 0; b++) {
		int e = b, lines = 0, lb;
		while (e < end && t[e] != '!')
			e++;
		for (lb = b; lb < e; lb++) {
			int le = lb;
			while (le < e && t[le] != '\r' && t[le] != '\n')
				le++;
			if (add_line(s, t + lb, le - lb, &cap)) {
				new_sentence(s);
				lines++;
			}
			lb = le;
		}
		if (lines == 0)
			new_sentence(s);       /* an empty piece still holds its index */
		if (e >= end)
			break;
		b = e;
	}
	s->total = 0;
	for (i = 0; i < s->nwords; i++) {
		s->words[i].start = s->total;
		s->total += s->words[i].dur;
	}
	free(t);
}

/* ---- voice activity, run thread ---- */

static void close_open(Session *s)
{
	if (s->open_b >= 0 && s->open_last - s->open_b + 1 >= MIN_SEG) {
		if (s->nseg == s->segcap) {
			s->segcap = s->segcap ? s->segcap * 2 : 64;
			s->segs = realloc(s->segs, sizeof(Seg) * s->segcap);
		}
		s->segs[s->nseg].b = s->open_b;
		s->segs[s->nseg].e = s->open_last + 1;
		s->nseg++;
	}
	s->open_b = -1;
}

static int voiced_frames(Session *s)
{
	int i, v = 0;
	for (i = 0; i < s->nseg; i++)
		v += s->segs[i].e - s->segs[i].b;
	if (s->open_b >= 0 && s->open_last - s->open_b + 1 >= MIN_SEG)
		v += s->open_last - s->open_b + 1;
	return v;
}

/* Takes one frame; returns the end event (1 end of speech, 2 too long, 3 no speech) or -1. */
static int step(Session *s, int n, double db, int *start_ev)
{
	double thr;
	int v, last, sil_ms;
	if (!s->floor_set) {
		s->floor = db;
		s->floor_set = 1;
	}
	thr = s->floor + 12 > -50 ? s->floor + 12 : -50;
	v = db > thr;
	if (db < s->floor)
		s->floor += 0.2 * (db - s->floor);
	else
		s->floor = s->floor + 0.02 < db ? s->floor + 0.02 : db;
	if (v) {
		s->sum_v += db;
		s->cnt_v++;
		if (s->open_b >= 0 && n - s->open_last <= MERGE_GAP) {
			s->open_last = n;
		} else {
			close_open(s);
			s->open_b = s->open_last = n;
		}
	} else {
		s->sum_n += db;
		s->cnt_n++;
		if (s->open_b >= 0 && n - s->open_last > MERGE_GAP)
			close_open(s);
	}
	if (!s->speech_on && s->open_b >= 0 && s->open_last - s->open_b + 1 >= CONFIRM) {
		s->speech_on = 1;
		s->speech_b = s->open_b;
		*start_ev = 1;
	}
	if (!s->speech_on)
		return (n + 1) * 10 >= s->resp_s * 1000 ? 3 : -1;
	last = s->open_b >= 0 ? s->open_last : s->segs[s->nseg - 1].e - 1;
	sil_ms = (n - last) * 10;
	if (sil_ms >= s->vad_ms)
		return 1;
	if (s->cur_word >= s->nwords && sil_ms >= (s->vad_ms < EARLY_END_MS ? s->vad_ms : EARLY_END_MS))
		return 1;
	if ((n - s->speech_b) * 10 >= s->speech_s * 1000)
		return 2;
	return -1;
}

/* ---- scores ---- */

static int clampi(double x)
{
	return x < 0 ? 0 : x > 100 ? 100 : (int)(x + 0.5);
}

static int rate_score(double q)
{
	if (q < 0.75)
		return clampi(100 - (0.75 - q) * 250);
	if (q > 1.3)
		return clampi(100 - (q - 1.3) * 100);
	return 100;
}

static double natural_pauses(Session *s, int from, int to, double upto)
{
	double p = 0;
	int i;
	for (i = from; i < to - 1; i++)
		if (s->words[i].start + s->words[i].dur <= upto)
			p += s->words[i].pause == 2 ? 0.4 : s->words[i].pause == 1 ? 0.15 : 0;
	return p;
}

static void add_err(Session *s, int sent, int word, int kind)
{
	if (s->nerr == s->errcap) {
		s->errcap = s->errcap ? s->errcap * 2 : 32;
		s->errs = realloc(s->errs, sizeof(int) * 3 * s->errcap);
	}
	s->errs[3 * s->nerr] = sent;
	s->errs[3 * s->nerr + 1] = word;
	s->errs[3 * s->nerr + 2] = kind;
	s->nerr++;
}

/* paced: the time spent reading, pauses up to what the punctuation allows included */
static void format_score(char *out, int sent, double cov, double paced, double expect,
                         double hes, double voiced, int longs, double clarity)
{
	int correct = clampi(100 * cov), rate, fluency, oral;
	if (cov <= 0) {
		snprintf(out, 64, "%d/0/0/0/0", sent);
		return;
	}
	rate = rate_score(paced / expect);
	fluency = clampi(100 * (1 - 1.5 * hes / (voiced + hes)) - 5 * longs);
	oral = clampi((2 * correct + fluency + rate) / 4.0 * clarity);
	snprintf(out, 64, "%d/%d/%d/%d/%d", sent, oral, correct, fluency, rate);
}

/* The word a pause at reading position x comes before, and the punctuation it belongs to: the
   word after the nearest mark within PAUSE_TOL, else the word starting nearest (no mark); nwords
   for a pause after the text. The position is an estimate, so this can be a word or so off. */
static int word_after_pause(Session *s, double x, int *kind)
{
	double best = fabs(s->total - x), bestp = PAUSE_TOL;
	int w, near = s->nwords, near_p = -1;
	*kind = 0;
	for (w = 0; w < s->nwords; w++) {
		double d = fabs(s->words[w].start - x), dp = fabs(s->words[w].start + s->words[w].dur - x);
		if (s->words[w].pause && w + 1 < s->nwords && dp <= bestp) {
			*kind = s->words[w].pause;
			bestp = dp;
			near_p = w + 1;
		}
		if (d < best) {
			best = d;
			near = w;
		}
	}
	return near_p >= 0 ? near_p : near;
}

static void score(Session *s)
{
	double V = 0, k, P, E = s->total, clarity, snr, cum = 0, hes_all = 0;
	double *hes = calloc(s->nsent + 1, sizeof(double));
	double *inner = calloc(s->nsent + 1, sizeof(double));
	int *longs = calloc(s->nsent + 1, sizeof(int));
	int i, w, longs_all = 0;

	for (i = 0; i < s->nseg; i++)
		V += (s->segs[i].e - s->segs[i].b) * FRAME_S;
	/* the reading position maps voiced time onto expected time */
	k = E / V < FAST_MARGIN ? E / V : FAST_MARGIN;
	P = k * V;
	snr = s->cnt_n ? s->sum_v / s->cnt_v - s->sum_n / s->cnt_n : 30;
	clarity = 0.5 + (snr - 10) / 30;
	clarity = clarity < 0.5 ? 0.5 : clarity > 1 ? 1 : clarity;
	s->nerr = 0;

	/* pauses between voiced stretches, against what the punctuation before them allows */
	for (i = 0; i + 1 < s->nseg; i++) {
		double gap = (s->segs[i + 1].b - s->segs[i].e) * FRAME_S, allow;
		int kind, sent;
		cum += k * (s->segs[i].e - s->segs[i].b) * FRAME_S;
		w = word_after_pause(s, cum, &kind);
		allow = kind == 2 ? 1.2 : kind == 1 ? 0.6 : 0.35;
		if (w >= s->nwords)
			continue;
		sent = s->words[w].sent;
		if (s->words[w].local > 0)
			inner[sent] += gap < allow ? gap : allow;
		if (gap <= allow)
			continue;
		hes[sent] += gap - allow;
		hes_all += gap - allow;
		if (gap - allow > 0.3) {
			longs[sent]++;
			longs_all++;
			add_err(s, sent, s->words[w].local, 2);
		}
	}
	for (w = 0; w < s->nwords; w++)
		if (s->words[w].start + 0.5 * s->words[w].dur > P)
			add_err(s, s->words[w].sent, s->words[w].local, 1);

	format_score(s->whole, -1, P / E,
	             (s->segs[s->nseg - 1].e - s->segs[0].b) * FRAME_S - hes_all,
	             P + natural_pauses(s, 0, s->nwords, P), hes_all, V, longs_all, clarity);
	s->sent_score = realloc(s->sent_score, sizeof(*s->sent_score) * (s->nsent ? s->nsent : 1));
	for (i = 0; i < s->nsent; i++) {
		int f = s->sent_first[i], l = s->sent_first[i + 1];
		double Ci, Ei = 0, cov;
		s->sent_score[i][0] = 0;
		if (f == l)
			continue;
		Ci = s->words[f].start;
		for (w = f; w < l; w++)
			Ei += s->words[w].dur;
		cov = (P - Ci) / Ei;
		cov = cov < 0 ? 0 : cov > 1 ? 1 : cov;
		format_score(s->sent_score[i], i, cov, cov * Ei / k + inner[i],
		             cov * Ei + natural_pauses(s, f, l, Ci + cov * Ei), hes[i], cov * Ei / k, longs[i], clarity);
	}
	free(hes);
	free(inner);
	free(longs);
	s->have_result = 1;
}

/* ---- upcalls ---- */

static void upcall_check(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void send_event(JNIEnv *env, jclass cls, int key, int e, int w)
{
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "onEvent", "(IIII)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m, key, e, w, 0);
	upcall_check(env);
}

static void send_track(JNIEnv *env, jclass cls, int key, int from, int to, int nwords)
{
	int n = to - from + (to < nwords ? 1 : 0), i;
	jintArray words, status;
	jint *wv, *sv;
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "onTrackInfo", "(I[I[II)V");
	if (!m || n <= 0) {
		upcall_check(env);
		return;
	}
	wv = malloc(sizeof(jint) * n);
	sv = malloc(sizeof(jint) * n);
	for (i = 0; i < n; i++) {
		wv[i] = from + i;
		sv[i] = from + i < to ? 2 : 1;
	}
	words = (*env)->NewIntArray(env, n);
	status = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, words, 0, n, wv);
	(*env)->SetIntArrayRegion(env, status, 0, n, sv);
	(*env)->CallStaticVoidMethod(env, cls, m, key, words, status, n);
	upcall_check(env);
	(*env)->DeleteLocalRef(env, words);
	(*env)->DeleteLocalRef(env, status);
	free(wv);
	free(sv);
}

static void send_score(JNIEnv *env, jclass cls, int key, const char *text)
{
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "onScore", "(IILjava/lang/String;)V");
	jstring str;
	if (!m) {
		upcall_check(env);
		return;
	}
	str = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticVoidMethod(env, cls, m, key, 0, str);
	upcall_check(env);
	(*env)->DeleteLocalRef(env, str);
}

static void free_session(Session *s)
{
	pthread_cond_destroy(&s->cond);
	free(s->grm);
	free(s->words);
	free(s->sent_first);
	free(s->db);
	free(s->segs);
	free(s->sent_score);
	free(s->errs);
	free(s);
}

/* ---- JNI ---- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_iflytek_elpmobile_engines_spell_impl_AiET_##name

JNI(jint, JniCreateAiET)(JNIEnv *env, jobject thiz)
{
	Session *s;
	int key;
	pthread_mutex_lock(&g_lock);
	if (!g_model_ok || !g_text_ok) {
		pthread_mutex_unlock(&g_lock);
		return 0;
	}
	s = calloc(1, sizeof(Session));
	pthread_cond_init(&s->cond, NULL);
	s->key = key = g_next_key++;
	s->resp_s = 60;
	s->vad_ms = 10000;
	s->speech_s = 120;
	s->open_b = -1;
	s->next = g_sessions;
	g_sessions = s;
	pthread_mutex_unlock(&g_lock);
	return key;
}

JNI(void, JniUninitAiETP)(JNIEnv *env, jobject thiz, jint key)
{
	Session **pp, *s = NULL;
	pthread_mutex_lock(&g_lock);
	for (pp = &g_sessions; *pp; pp = &(*pp)->next)
		if ((*pp)->key == key) {
			s = *pp;
			*pp = s->next;
			break;
		}
	if (s) {
		if (s->running) {
			s->released = s->closed = 1;
			pthread_cond_broadcast(&s->cond);
		} else {
			free_session(s);
		}
	}
	pthread_mutex_unlock(&g_lock);
}

/* The working folder: the stand-in keeps nothing there. */
JNI(jint, JnisetPath)(JNIEnv *env, jobject thiz, jstring path)
{
	return path ? 0 : -1;
}

JNI(jint, JnisetDataSource)(JNIEnv *env, jobject thiz, jstring model, jstring txt)
{
	int m = model ? accept_file(env, model, MODEL_MAGIC) : -1;
	int t = txt ? accept_file(env, txt, TXTFE_MAGIC) : -1;
	pthread_mutex_lock(&g_lock);
	g_model_ok = m == 0;
	g_text_ok = t == 0;
	pthread_mutex_unlock(&g_lock);
	return m == 0 && t == 0 ? 0 : -1;
}

JNI(jint, JnisetTextSourceFD)(JNIEnv *env, jobject thiz, jobject fd, jlong start, jlong len)
{
	int r = accept_fd(env, fd, start, len, TXTFE_MAGIC);
	pthread_mutex_lock(&g_lock);
	g_text_ok = r == 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}

JNI(jint, JnisetModelSourceFD)(JNIEnv *env, jobject thiz, jobject fd, jlong start, jlong len)
{
	int r = accept_fd(env, fd, start, len, MODEL_MAGIC);
	pthread_mutex_lock(&g_lock);
	g_model_ok = r == 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static void push_frame(Session *s)
{
	double e = 0;
	int i;
	for (i = 0; i < FRAME; i++)
		e += (double)s->part[i] * s->part[i];
	s->npart = 0;
	if (s->ended || s->nframes >= MAX_FRAMES)
		return;
	if (s->nframes == s->cap) {
		s->cap = s->cap ? s->cap * 2 : 1024;
		s->db = realloc(s->db, sizeof(float) * s->cap);
	}
	e = sqrt(e / FRAME);
	s->db[s->nframes++] = (float)(20 * log10((e < 1 ? 1 : e) / 32768.0));
}

JNI(jint, JniAppendData)(JNIEnv *env, jobject thiz, jint key, jbyteArray data, jint size, jint status)
{
	jbyte *b;
	double e = 0;
	int n, i, level = 0;
	Session *s;
	if (!data || size < 0)
		return -1;
	n = (*env)->GetArrayLength(env, data);
	n = size < n ? size : n;
	b = malloc(n > 0 ? n : 1);
	(*env)->GetByteArrayRegion(env, data, 0, n, b);
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (!s) {
		pthread_mutex_unlock(&g_lock);
		free(b);
		return -1;
	}
	for (i = 0; i < n; i++) {
		short v;
		if (!s->has_odd) {
			s->odd = (unsigned char)b[i];
			s->has_odd = 1;
			continue;
		}
		v = (short)(s->odd | ((unsigned char)b[i] << 8));
		s->has_odd = 0;
		e += (double)v * v;
		s->part[s->npart++] = v;
		if (s->npart == FRAME)
			push_frame(s);
	}
	pthread_cond_broadcast(&s->cond);
	pthread_mutex_unlock(&g_lock);
	free(b);
	if (status && n >= 2) {
		double db = 20 * log10(sqrt(e / (n / 2)) / 32768.0 + 1e-9);
		level = (int)((db + 60) / 5);
		level = level < 0 ? 0 : level > 8 ? 8 : level;
	}
	return level;
}

JNI(void, JniClose)(JNIEnv *env, jobject thiz, jint key)
{
	Session *s;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s) {
		s->closed = 1;
		pthread_cond_broadcast(&s->cond);
	}
	pthread_mutex_unlock(&g_lock);
}

JNI(jint, JniETStart)(JNIEnv *env, jobject thiz, jint key)
{
	Session *s;
	int r = -1;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && !s->running && s->nwords > 0) {
		s->nframes = s->npart = s->has_odd = 0;
		s->end_audio = s->closed = s->ended = 0;
		s->proc = s->floor_set = 0;
		s->nseg = 0;
		s->open_b = -1;
		s->speech_on = s->cur_word = 0;
		s->sum_v = s->sum_n = 0;
		s->cnt_v = s->cnt_n = 0;
		s->have_result = s->nerr = 0;
		s->started = 1;
		r = 0;
	}
	pthread_mutex_unlock(&g_lock);
	return r;
}

JNI(jint, JniOnThreadRunning)(JNIEnv *env, jobject thiz, jint key)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	Session *s;
	int ret, end_ev = -1;
	float *buf = NULL;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (!s || !s->started || s->running) {
		pthread_mutex_unlock(&g_lock);
		return -1;
	}
	s->running = 1;
	s->started = 0;
	for (;;) {
		int n0, n1, n, start_ev = 0, old_word, new_word;
		while ((s->ended || s->proc >= s->nframes) && !s->end_audio && !s->closed)
			pthread_cond_wait(&s->cond, &g_lock);
		if (s->closed) {
			ret = -3;
			break;
		}
		if (s->ended || s->proc >= s->nframes) {
			if (!s->ended)
				close_open(s);
			if (s->speech_on) {
				score(s);
				ret = 0;
			} else {
				ret = -1;
			}
			break;
		}
		n0 = s->proc;
		n1 = s->nframes;
		buf = realloc(buf, sizeof(float) * (n1 - n0));
		memcpy(buf, s->db + n0, sizeof(float) * (n1 - n0));
		pthread_mutex_unlock(&g_lock);

		old_word = s->cur_word;
		for (n = n0; n < n1 && end_ev < 0; n++) {
			end_ev = step(s, n, buf[n - n0], &start_ev);
			if (s->speech_on) {
				double pos = voiced_frames(s) * FRAME_S;
				while (s->cur_word < s->nwords && s->words[s->cur_word].start + s->words[s->cur_word].dur <= pos)
					s->cur_word++;
			}
		}
		new_word = s->cur_word;
		if (end_ev >= 0)
			close_open(s);
		if (start_ev)
			send_event(env, cls, key, EV_SPEAKING, 0);
		if (s->speech_on && (new_word > old_word || start_ev))
			send_track(env, cls, key, start_ev ? 0 : old_word, new_word, s->nwords);
		if (end_ev >= 0)
			send_event(env, cls, key, EV_SPEAKING, end_ev);

		pthread_mutex_lock(&g_lock);
		s->proc = n;
		if (end_ev >= 0)
			s->ended = 1;
	}
	s->running = 0;
	if (s->released) {
		free_session(s);
		s = NULL;
	}
	pthread_mutex_unlock(&g_lock);
	free(buf);
	if (ret == 0 && s)
		send_score(env, cls, key, s->whole);
	return s ? ret : -3;
}

JNI(jint, JniGrmBegin)(JNIEnv *env, jobject thiz, jint key, jint type, jint id)
{
	Session *s;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s)
		s->grm_len = 0;
	pthread_mutex_unlock(&g_lock);
	return s ? 0 : -1;
}

JNI(jint, JniGrmAppend)(JNIEnv *env, jobject thiz, jint key, jstring text)
{
	Session *s;
	const char *p;
	size_t n, i;
	int word = 0;
	if (!text)
		return -1;
	p = (*env)->GetStringUTFChars(env, text, NULL);
	if (!p)
		return -1;
	n = strlen(p);
	for (i = 0; i < n; i++)
		word |= is_word_char((unsigned char)p[i]);
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && word) {
		s->grm = realloc(s->grm, s->grm_len + n + 2);
		if (s->grm_len)
			s->grm[s->grm_len++] = '\n';
		memcpy(s->grm + s->grm_len, p, n);
		s->grm_len += n;
	}
	pthread_mutex_unlock(&g_lock);
	(*env)->ReleaseStringUTFChars(env, text, p);
	return s && word ? 0 : -1;
}

JNI(jint, JniGrmEnd)(JNIEnv *env, jobject thiz, jint key)
{
	Session *s;
	int r = -1;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && !s->running) {
		parse_text(s);
		r = s->nwords > 0 ? 0 : -1;
	}
	pthread_mutex_unlock(&g_lock);
	return r;
}

JNI(jint, JniEndAudio)(JNIEnv *env, jobject thiz, jint key)
{
	Session *s;
	int r = -1;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && (s->running || s->started) && !s->end_audio) {
		s->end_audio = 1;
		pthread_cond_broadcast(&s->cond);
		r = 0;
	}
	pthread_mutex_unlock(&g_lock);
	return r;
}

static jstring score_string(JNIEnv *env, int key, int sent)
{
	char out[64] = "";
	Session *s;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && s->have_result) {
		if (sent == -1)
			snprintf(out, sizeof out, "%s", s->whole);
		else if (sent >= 0 && sent < s->nsent)
			snprintf(out, sizeof out, "%s", s->sent_score[sent]);
	}
	pthread_mutex_unlock(&g_lock);
	return (*env)->NewStringUTF(env, out);
}

JNI(jstring, JniGetAllScore)(JNIEnv *env, jobject thiz, jint key, jint sent, jint word, jint endSent, jint endWord)
{
	return score_string(env, key, sent);
}

JNI(jstring, JniGetPaper)(JNIEnv *env, jobject thiz, jint key)
{
	return score_string(env, key, -1);
}

JNI(jstring, JniGetOralPaper)(JNIEnv *env, jobject thiz, jint key, jint sent, jint word, jint endSent, jint endWord, jint index)
{
	return score_string(env, key, sent);
}

JNI(jstring, JniGetErrorData)(JNIEnv *env, jobject thiz, jint key, jint i)
{
	char out[64] = "";
	Session *s;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && s->have_result && i >= 0 && i < s->nerr)
		snprintf(out, sizeof out, "%d/%d/%d", s->errs[3 * i], s->errs[3 * i + 1], s->errs[3 * i + 2]);
	pthread_mutex_unlock(&g_lock);
	return (*env)->NewStringUTF(env, out);
}

JNI(jint, JniGetErrorCount)(JNIEnv *env, jobject thiz, jint key, jintArray out)
{
	Session *s;
	jint count = 0;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && s->have_result)
		count = s->nerr;
	pthread_mutex_unlock(&g_lock);
	if (!s || !out || (*env)->GetArrayLength(env, out) < 1)
		return -1;
	(*env)->SetIntArrayRegion(env, out, 0, 1, &count);
	return 0;
}

JNI(void, JniSetParam)(JNIEnv *env, jobject thiz, jint key, jint id, jint value)
{
	Session *s;
	pthread_mutex_lock(&g_lock);
	s = find(key);
	if (s && value > 0) {
		if (id == 8)
			s->resp_s = value;
		else if (id == 12)
			s->vad_ms = value;
		else if (id == 10)
			s->speech_s = value;
	}
	pthread_mutex_unlock(&g_lock);
}

/* The stand-in has no phone data. */
JNI(jbyteArray, JniGetPhone)(JNIEnv *env, jobject thiz, jint key, jint sent, jint word)
{
	return NULL;
}
