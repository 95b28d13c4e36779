// Shared script of the app's pages in html/. The app calls the functions below through
// "javascript:" URLs and reads the page's answers through prompt(message, json) in its
// WebChromeClient.onJsPrompt.

var yq = {question: null, judge: false, explain: false, answered: false, sizes: [14, 16, 18, 20, 22]};

function $(id) {
    return document.getElementById(id);
}

function send(message, data) {
    prompt(message, JSON.stringify(data));
}

function escapeHtml(text) {
    return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

// With image_path set the app has the images cached: a file keeps its name in that folder.
function imageSrc(url, imagePath) {
    if (!imagePath || url.indexOf('data') >= 0) {
        return url;
    }
    return imagePath.replace(/\/?$/, '/') + url.split('/').pop();
}

// Question text: HTML whose images are written <!--[img]url[/img]-->.
function rich(text, imagePath) {
    if (text === undefined || text === null) {
        return '';
    }
    return String(text).replace(/<!--\[img\]([\s\S]*?)\[\/img\]-->/g, function (all, url) {
        return '<img src="' + imageSrc(url, imagePath) + '">';
    }).replace(/\n/g, '<br>');
}

// A tapped image opens in the app's image viewer.
document.addEventListener('click', function (event) {
    if (event.target.tagName === 'IMG' && !event.target.getAttribute('data-ad')) {
        send('image', {url: event.target.getAttribute('src')});
    }
});

function truthy(flag) {
    return flag === true || flag === 1 || flag === '1' || flag === 'true';
}

function answerText(q) {
    return q.answer && q.answer.answer ? q.answer.answer : '';
}

function userAnswerOf(q) {
    return q.userAnswer || (q.user_answer && q.user_answer.answer) || '';
}

function normalize(answer) {
    return String(answer || '').replace(/[\s,，、]/g, '').split('').sort().join('');
}

function isCorrect(q, answer) {
    return answer !== '' && normalize(answer) === normalize(answerText(q)) ? 1 : 0;
}

// Stem, options and (for questions without options) an answer field; onAnswer(answer) runs once.
// Without onAnswer the question is only shown. The user's earlier answer is filled in.
function renderQuestion(q, onAnswer) {
    yq.question = q;
    yq.answered = false;
    var html = '<div id="stem">' + rich(q.question_trunk, q.image_path) + '</div><div id="options">';
    var selections = q.selections || [];
    for (var i = 0; i < selections.length; i++) {
        html += '<div class="option" data-mark="' + escapeHtml(selections[i].mark) + '">'
            + escapeHtml(selections[i].mark) + '. ' + rich(selections[i].value, q.image_path) + '</div>';
    }
    html += '</div>';
    if (onAnswer && selections.length === 0) {
        html += '<textarea id="text_answer"></textarea>';
    }
    if (onAnswer && (selections.length === 0 || q.render_mode === 2)) {
        html += '<button id="submit">提交</button>';
    }
    $('question').innerHTML = html;
    var earlier = userAnswerOf(q);
    if ($('text_answer')) {
        $('text_answer').value = earlier;
    }
    var options = document.querySelectorAll('.option');
    for (var k = 0; earlier && k < options.length; k++) {
        if (normalize(earlier).indexOf(options[k].getAttribute('data-mark')) >= 0) {
            options[k].classList.add('chosen');
        }
    }
    if (!onAnswer) {
        return;
    }
    for (var j = 0; j < options.length; j++) {
        options[j].onclick = function () {
            if (yq.answered) {
                return;
            }
            if (q.render_mode === 2) {
                this.classList.toggle('chosen');
            } else {
                for (var k = 0; k < options.length; k++) {
                    options[k].classList.remove('chosen');
                }
                this.classList.add('chosen');
                yq.answered = true;
                onAnswer(this.getAttribute('data-mark'));
            }
        };
    }
    if ($('submit')) {
        $('submit').onclick = function () {
            if (!yq.answered) {
                yq.answered = true;
                onAnswer(currentAnswer());
            }
        };
    }
}

function currentAnswer() {
    if ($('text_answer')) {
        return $('text_answer').value;
    }
    var marks = '';
    var chosen = document.querySelectorAll('.option.chosen');
    for (var i = 0; i < chosen.length; i++) {
        marks += chosen[i].getAttribute('data-mark');
    }
    return marks;
}

// Marks the right options and the wrong choices.
function showJudgement(q) {
    var right = normalize(answerText(q));
    var options = document.querySelectorAll('.option');
    for (var i = 0; i < options.length; i++) {
        var mark = options[i].getAttribute('data-mark');
        if (right.indexOf(mark) >= 0) {
            options[i].classList.add('right');
        } else if (options[i].classList.contains('chosen')) {
            options[i].classList.add('wrong');
        }
    }
}

function explanationHtml(q) {
    var parse = q.answer && q.answer.parse ? q.answer.parse : '';
    return '<p class="label">答案：' + rich(answerText(q), q.image_path) + '</p>'
        + '<p class="label">解析：</p><div>' + rich(parse, q.image_path) + '</div>';
}

function showExplanation(q) {
    $('explain').innerHTML = explanationHtml(q);
    $('explain').style.display = 'block';
}

// A question's explanation (analytical, table and exercise pages): the question with the right
// answer and the user's marked, the explanation, the user's note, feedback and the ad image.
function renderAnalysis(q, bgUrl, asTable) {
    renderQuestion(q);
    showJudgement(q);
    if (asTable) {
        $('question').innerHTML += '<table><tr><td>正确答案</td><td>你的答案</td></tr><tr><td>'
            + escapeHtml(answerText(q)) + '</td><td>' + escapeHtml(userAnswerOf(q)) + '</td></tr></table>';
    }
    $('explain').innerHTML = explanationHtml(q)
        + '<div id="note"></div><button id="note_edit">笔记</button>'
        + '<p>这道题你懂了吗？<button id="clear">懂了</button><button id="unclear">没懂</button></p>'
        + (bgUrl ? '<img id="ad" data-ad="1" src="' + bgUrl + '">' : '');
    showParse(1);
    note_change(q.question_note);
    var feedback = function (isClear) {
        return function () {
            send('feedback', {qid: q.id, is_clear: isClear, correct: q.correct, version: q.version});
        };
    };
    $('clear').onclick = feedback(1);
    $('unclear').onclick = feedback(2);
    $('note_edit').onclick = function () {
        send('questionNote', {id: yq.note ? yq.note.id : 0});
    };
    if ($('ad')) {
        $('ad').onclick = function () {
            send('ad', {qid: q.id});
        };
    }
    send('FeedbackExpose', {qid: q.id, correct: q.correct, version: q.version});
}

function showParse(show) {
    $('explain').style.display = truthy(show) ? 'block' : 'none';
}

function note_change(note) {
    yq.note = note;
    var html = '';
    if (note && (note.note || note.image_url)) {
        html = '<p class="label">笔记：</p><div>' + escapeHtml(note.note || '') + '</div>';
        for (var i = 0; note.image_url && i < note.image_url.length; i++) {
            html += '<img src="' + note.image_url[i] + '">';
        }
    }
    $('note').innerHTML = html;
}

// A document of the recruitment textbook and the library: documentContentList of paragraphs
// (type 1 a heading), each of elements of units (unitType 1 text, 2 an image) or table rows.
function renderUnits(units) {
    var html = '';
    for (var i = 0; units && i < units.length; i++) {
        html += units[i].unitType === 2 ? '<img src="' + units[i].text + '">' : escapeHtml(units[i].text || '');
    }
    return html;
}

function renderElements(elements) {
    var html = '';
    for (var i = 0; elements && i < elements.length; i++) {
        var element = elements[i];
        if (element.rowElementList) {
            html += '<table>';
            for (var r = 0; r < element.rowElementList.length; r++) {
                html += '<tr>';
                var cells = element.rowElementList[r].cellElementList || [];
                for (var c = 0; c < cells.length; c++) {
                    html += '<td>' + renderElements(cells[c].paragraphDocElementList) + '</td>';
                }
                html += '</tr>';
            }
            html += '</table>';
        } else {
            html += renderUnits(element.content);
        }
    }
    return html;
}

function renderDocument(paragraphs) {
    var html = '';
    for (var i = 0; paragraphs && i < paragraphs.length; i++) {
        var tag = paragraphs[i].type === 1 ? 'h3' : 'p';
        html += '<' + tag + '>' + renderElements(paragraphs[i].contentElementList) + '</' + tag + '>';
    }
    return html;
}

// A learn card (material.html, material-new.html): init(material, adImageUrl, nextSubject). The
// material is a YQMaterial (subject, contents, material) or its YQMaterialModel (name, document).
function renderCard(card, bgUrl, nextSubject) {
    var model = card.material || card;
    var html = '<h2>' + escapeHtml(card.subject || model.name || '') + '</h2>';
    for (var i = 0; card.contents && i < card.contents.length; i++) {
        var part = card.contents[i];
        if (part.type === 'exam' || part.type === 'live') {
            html += '<button class="' + part.type + '" data-code="' + escapeHtml(part.content) + '">'
                + (part.type === 'exam' ? '去练习' : '看直播') + '</button>';
        } else {
            html += '<div>' + rich(part.content) + '</div>';
        }
    }
    html += renderDocument(model.documentContentList);
    html += '<div id="exercises"></div>';
    html += '<p id="feedback">这张卡片有用吗？<button id="useful">有用</button><button id="useless">一般</button>'
        + '<button id="suggest">更多建议</button></p>';
    if (bgUrl) {
        html += '<img id="ad" data-ad="1" src="' + bgUrl + '">';
    }
    if (nextSubject) {
        html += '<p>下一篇：' + escapeHtml(nextSubject) + '</p>';
    }
    $('card').innerHTML = html;
    refreshExercisesStatus(card.exercises);
    var buttons = document.querySelectorAll('button.exam, button.live');
    for (var j = 0; j < buttons.length; j++) {
        buttons[j].onclick = function () {
            send(this.className, {code: this.getAttribute('data-code'), title: card.subject || model.name || ''});
        };
    }
    $('useful').onclick = function () {
        send('feedback', {index: 1});
    };
    $('useless').onclick = function () {
        send('feedback', {index: 2});
    };
    $('suggest').onclick = function () {
        send('moreSuggest', {});
    };
    if ($('ad')) {
        $('ad').onclick = function () {
            send('ad', {});
        };
    }
    send('FeedbackExpose', {});
}

// The card's exercise: the level to practise with its progress; a tap opens it (exercise, or stage for a challenge).
function refreshExercisesStatus(exercise) {
    var html = '';
    if (exercise && (exercise.trainingMode || exercise.stageMode)) {
        var mode = exercise.trainingMode || exercise.stageMode;
        html = '<p class="label">练习：' + escapeHtml(exercise.levelName || '') + '</p><p>'
            + (exercise.trainingMode ? mode.finishedCount + '/' + mode.questionCount : mode.gotStars + '★') + '</p>';
    }
    $('exercises').innerHTML = html;
    $('exercises').onclick = html ? function () {
        send(exercise.trainingMode ? 'exercise' : 'stage', {});
    } : null;
}

function hasFeedback() {
    $('feedback').textContent = '已反馈';
}

function fsize_change(size) {
    document.body.style.fontSize = (yq.sizes[size] || yq.sizes[1]) + 'px';
}

function nightMode() {
    document.body.classList.add('night');
}

function daylightMode() {
    document.body.classList.remove('night');
}

function materialBgColorDay() {
    document.body.classList.remove('material_night');
    document.body.classList.add('material_day');
}

function materialBgColorNight() {
    document.body.classList.remove('material_day');
    document.body.classList.add('material_night');
}

function clearLocalStorage(key) {
    localStorage.removeItem(key);
}

// Pages opened with ?mode=1 start in night mode.
if (location.search.indexOf('mode=1') >= 0) {
    document.addEventListener('DOMContentLoaded', nightMode);
}
