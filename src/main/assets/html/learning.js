/*
 * Page side of the three learning screens (exercise.html, read.html, recite.html). The page sets
 * MODE, PASSAGE (the passage JSON the app splices in), TEXT_TYPE and PROMPT, then loads this file.
 * It calls the app through AndroidRecorderInterface, AndroidPlayerInterface and LogCatInterface,
 * and defines the functions the app calls back.
 */
var sentences = (PASSAGE && PASSAGE.Sentences) || [];
var firstWord = [];      // index over the whole text of each sentence's first word
var wordCount = 0;
var current = -1;        // exercise: the sentence being practised
var scores = [];         // exercise: the score of each sentence
var learning = false;
var invalid = false;
var listening = false;   // exercise: the model sentence is playing before recording
var done = 0;            // read and recite: sentences read so far

function log(text) {
    if (window.LogCatInterface) LogCatInterface.log(3, String(text), 'page-' + MODE);
}

function el(id) { return document.getElementById(id); }

function words(text) {
    return text.split(/\s+/).filter(function (w) { return /[A-Za-z0-9\u0080-\uffff]/.test(w); });
}

function render() {
    var list = el('sentences'), html = '';
    for (var i = 0; i < sentences.length; i++) {
        var ws = words(sentences[i].Text), spans = [];
        firstWord.push(wordCount);
        for (var j = 0; j < ws.length; j++) {
            spans.push('<span class="word" id="w' + (wordCount + j) + '">' + ws[j] + '</span>');
        }
        wordCount += ws.length;
        html += '<li id="s' + i + '" onclick="tapSentence(' + i + ')"><p>' + spans.join(' ') +
            '</p><div class="score" id="score' + i + '"></div></li>';
    }
    list.innerHTML = html;
    list.className = (TEXT_TYPE == 1 ? 'talk' : 'text') + (MODE == 'recite' ? ' hidden' : '');
    setPromptType(PROMPT);
}

function notice(text) { el('notice').innerHTML = text; }

function mark(id, cls, on) {
    var e = el(id);
    if (!e) return;
    var c = (' ' + e.className + ' ').replace(' ' + cls + ' ', ' ');
    e.className = (on ? c + cls : c).replace(/^\s+|\s+$/g, '');
}

function highlight(index) {
    for (var i = 0; i < sentences.length; i++) mark('s' + i, 'playing', i == index);
}

function onClearHighlight() { highlight(-1); }

function sentenceAt(seconds) {
    for (var i = 0; i < sentences.length; i++) {
        if (seconds >= sentences[i].ST && seconds < sentences[i].ET + 0.4) return i;
    }
    return -1;
}

function tapSentence(i) {
    if (!learning) AndroidPlayerInterface.playRange(Math.round(sentences[i].ST * 1000), Math.round(sentences[i].ET * 1000));
}

function touchUp() { }

function setPromptType(prompt) {
    for (var i = 0; i < sentences.length; i++) mark('w' + firstWord[i], 'prompt', prompt);
}

function average(r) { return Math.floor((r.Oral + r.Correct + r.Fluency + r.Rate) / 4); }

function showScore(i, r) {
    var e = el('score' + i);
    if (e) e.innerHTML = average(r) + ' (' + r.Oral + '/' + r.Correct + '/' + r.Fluency + '/' + r.Rate + ')';
}

/* ---- exercise: listen to a sentence, repeat it, next ---- */

function startSentence(i) {
    current = i;
    invalid = false;
    listening = true;
    highlight(i);
    notice('');
    AndroidPlayerInterface.playRange(Math.round(sentences[i].ST * 1000), Math.round(sentences[i].ET * 1000));
}

function onReadyLearn() {
    learning = true;
    scores = [];
    for (var i = 0; i < sentences.length; i++) el('score' + i).innerHTML = '';
    startSentence(0);
}

function onStopLearn() {
    learning = false;
    listening = false;
    highlight(-1);
}

function onLearnNext(data) {
    if (!learning) return;
    if (data.result === 2) {
        onStopLearn();
    } else if (data.result === 0) {
        next(false);
    } else if (data.SentenceIndex !== undefined) {
        startSentence(data.SentenceIndex);
    }
}

/* After a sentence: on to the next one (through the app, or at once), or the exercise's score. */
function next(throughApp) {
    if (current + 1 < sentences.length) {
        if (throughApp) AndroidRecorderInterface.learnNext(JSON.stringify({ SentenceIndex: current + 1 }));
        else startSentence(current + 1);
    } else {
        var sum = 0;
        for (var i = 0; i < sentences.length; i++) sum += scores[i] || 0;
        learning = false;
        highlight(-1);
        AndroidRecorderInterface.completeLearn(JSON.stringify({ score: Math.round(sum / sentences.length) }));
    }
}

function warningOnCompletion() {
    if (MODE == 'exercise' && learning && invalid) startSentence(current);
}

/* ---- the recorder's events ---- */

var recorder = {
    jsInterface: {
        onRecordBegin: function () {
            invalid = false;
            notice(MODE == 'exercise' ? '请跟读' : MODE == 'read' ? '请朗读全文' : '请背诵全文');
            if (MODE != 'exercise') {
                learning = true;
                done = 0;
                for (var i = 0; i < wordCount; i++) mark('w' + i, 'read', false);
                for (var s = 0; s < sentences.length; s++) el('score' + s).innerHTML = '';
            }
        },
        onRecordEnd: function () { notice(''); },
        onSoundEnergy: function () { },
        onTrackInfo: function (t) {
            var index = MODE == 'exercise' ? firstWord[current] + t.Index : t.Index;
            mark('w' + index, 'read', t.ReadStatus == 2);
            if (MODE == 'exercise' || t.ReadStatus != 2) return;
            var n = done;
            while (n < sentences.length && index >= (n + 1 < sentences.length ? firstWord[n + 1] : wordCount) - 1) n++;
            if (n > done) {
                done = n;
                AndroidRecorderInterface.onTrackSentence(JSON.stringify({ SentenceIndex: done }));
            }
        },
        onError: function (errors) { log('errors ' + JSON.stringify(errors)); },
        onEvalResult: function (r) {
            if (MODE == 'exercise') {
                if (!learning || invalid) return;
                scores[current] = average(r);
                showScore(current, r);
                AndroidRecorderInterface.onTrackSentence(JSON.stringify({ SentenceIndex: current + 1 }));
                next(true);
            } else if (invalid) {
                if (r.SentIndex == -1) AndroidRecorderInterface.completeLearn('{}');
            } else if (r.SentIndex == -1) {
                notice('得分 ' + average(r));
            } else {
                showScore(r.SentIndex, r);
                if (r.SentIndex == sentences.length - 1 && learning) {
                    learning = false;
                    AndroidRecorderInterface.onTrackSentence('{"SentenceIndex":-1}');
                }
            }
        },
        onInvalidSpeech: function () {
            invalid = true;
            if (MODE != 'exercise') learning = false;
            notice('没有听到声音，请再试一次');
            AndroidPlayerInterface.playWarningTone();
        },
        onCancelSpeech: function () {
            if (MODE != 'exercise') learning = false;
            notice('');
        }
    }
};

function AndroidRecorder(id) { return recorder; }

/* ---- the player's events ---- */

var player = {
    jsInterface: {
        onReady: function () { },
        onPlayBegin: function () { },
        onPlaying: function (p) { highlight(sentenceAt(parseFloat(String(p.position).replace(',', '.')))); },
        onStop: function () { if (!listening) highlight(-1); },
        // a range that runs into the end of the audio ends as a completion
        onCompletion: function () { if (listening) player.jsInterface.onRangePlayEnd(); else highlight(-1); },
        onRangePlayEnd: function () {
            if (MODE == 'exercise' && learning && listening) {
                listening = false;
                AndroidRecorderInterface.record(JSON.stringify({ SentenceIndex: current }));
            }
        }
    }
};

function AndroidPlayer(id) { return player; }

render();
log('loaded ' + sentences.length + ' sentences');
