// The test page's script. The page defines checkedRadios (timer, totalSeconds, toreview, radios,
// validate), totalSeconds and sizeofarr; the results page defines chartdata and totalScore.
// Answers are recorded as the papers write "correct": a radio's value, the checked values of a
// question's checkboxes joined by commas, each field's chosen value joined by commas (TR), or the
// number typed (TX).
var answers = {};

function questionDiv(qno) {
    return document.querySelector(".question[qno='" + qno + "']");
}

function show(el, visible) {
    if (el) {
        el.style.display = visible ? "" : "none";
    }
}

function updateScore() {
    document.getElementById("score").textContent =
        "Answered " + Object.keys(checkedRadios.radios).length + " of " + sizeofarr;
}

function markAnswered(qno) {
    var div = questionDiv(qno);
    if (!div) {
        return;
    }
    var answered = checkedRadios.radios[qno] !== undefined;
    div.classList.toggle("answered", answered);
    div.classList.toggle("nanswered", !answered);
}

// The inputs of a TR question, grouped by field in page order.
function fieldGroups(qno) {
    var names = [];
    document.querySelectorAll("input.cls" + qno).forEach(function (input) {
        if (names.indexOf(input.name) < 0) {
            names.push(input.name);
        }
    });
    return names;
}

function onCheckChecked(el) {
    var qno = el.getAttribute("tra") ? el.getAttribute("qno") : el.name;
    var value;
    if (el.getAttribute("tra")) {
        value = fieldGroups(qno).map(function (name) {
            var checked = document.querySelector("input[name='" + name + "']:checked");
            return checked ? checked.value : "";
        }).join(",");
    } else if (el.type === "checkbox") {
        var values = [];
        document.querySelectorAll("input[type='checkbox'][name='" + qno + "']:checked").forEach(function (box) {
            values.push(box.value);
        });
        value = values.join(",");
    } else {
        value = el.value.trim();
    }
    if (value === "") {
        delete checkedRadios.radios[qno];
    } else {
        checkedRadios.radios[qno] = value;
    }
    markAnswered(qno);
    updateScore();
}

function onReviewChecked(el) {
    var qno = el.name.substring(1);
    checkedRadios.toreview[qno] = el.checked;
    questionDiv(qno).classList.toggle("toreview", el.checked);
}

// Shows the questions that pass the filter, with their paragraphs, and the notice when none does.
function filterQuestions(tab, keep, notice) {
    document.querySelectorAll(".hact").forEach(function (a) {
        a.classList.remove("active");
    });
    tab.classList.add("active");
    var shown = 0;
    document.querySelectorAll(".question").forEach(function (div) {
        var visible = keep(div.getAttribute("qno"));
        show(div, visible);
        if (visible) {
            shown++;
        }
    });
    document.querySelectorAll(".paratext").forEach(function (para) {
        var next = questionDiv(para.getAttribute("qno"));
        show(para, next && next.style.display !== "none");
    });
    document.querySelectorAll(".advert").forEach(function (div) {
        show(div, false);
    });
    if (notice && shown === 0) {
        show(document.querySelector("." + notice), true);
    }
    return false;
}

function showAllQues(tab) {
    return filterQuestions(tab, function () { return true; }, null);
}

function showAllUnAns(tab) {
    return filterQuestions(tab, function (qno) { return checkedRadios.radios[qno] === undefined; }, "tunanswered");
}

function showToReview(tab) {
    return filterQuestions(tab, function (qno) { return checkedRadios.toreview[qno] === true; }, "ttoreview");
}

// Called by the app on learn pages with the correct answers by question number.
function correctanswers(json) {
    answers = JSON.parse(json);
    Object.keys(checkedRadios.validate).forEach(validateQuestion);
}

function isRight(qno) {
    var given = checkedRadios.radios[qno];
    var correct = answers[qno];
    if (given === undefined || correct === undefined) {
        return false;
    }
    if (document.querySelector("input.tinput[name='" + qno + "']")) {
        return given.length > 0 && String(correct).length > 0 && parseFloat(given) === parseFloat(correct);
    }
    return String(correct) === given;
}

function validateQuestion(qno) {
    var right = isRight(qno);
    show(document.getElementById("vtc" + qno), right);
    show(document.getElementById("stc" + qno), right);
    show(document.getElementById("vtw" + qno), !right);
    show(document.getElementById("stw" + qno), !right);
    show(document.getElementById("sol" + qno), true);
    show(document.getElementById("ctw" + qno), true);
    checkedRadios.validate[qno] = right;
}

function onlynumbers(el) {
    el.value = el.value.replace(/[^0-9.\-]/g, "");
}

function scrolltop() {
    window.scrollTo(0, 0);
}

function scrollbottom() {
    window.scrollTo(0, document.body.scrollHeight);
}

function showTime() {
    var h = Math.floor(totalSeconds / 3600);
    var m = Math.floor(totalSeconds / 60) % 60;
    var s = totalSeconds % 60;
    checkedRadios.totalSeconds = totalSeconds;
    checkedRadios.timer = h + ":" + m + ":" + s;
    document.getElementById("timer").textContent = (h > 0 ? h + ":" : "") + m + ":" + (s < 10 ? "0" : "") + s;
}

function tick() {
    totalSeconds++;
    showTime();
}

// Puts a saved state (resume) back: answers, review marks and time. Validated questions come
// back when the app hands in the correct answers.
function restoreState() {
    Object.keys(checkedRadios.radios).forEach(function (qno) {
        var value = String(checkedRadios.radios[qno]);
        var fields = fieldGroups(qno);
        if (fields.length > 0) {
            value.split(",").forEach(function (v, j) {
                var input = document.querySelector("input[name='" + fields[j] + "'][value='" + v + "']");
                if (input) {
                    input.checked = true;
                }
            });
        } else {
            document.querySelectorAll("input[name='" + qno + "']").forEach(function (input) {
                if (input.type === "text") {
                    input.value = value;
                } else {
                    input.checked = value.split(",").indexOf(input.value) >= 0;
                }
            });
        }
        markAnswered(qno);
    });
    Object.keys(checkedRadios.toreview).forEach(function (qno) {
        var box = document.querySelector("input[name='r" + qno + "']");
        if (box && checkedRadios.toreview[qno]) {
            box.checked = true;
            questionDiv(qno).classList.add("toreview");
        }
    });
    totalSeconds = checkedRadios.totalSeconds || 0;
    updateScore();
    showTime();
}

function retakeTest() {
    JSInterface.retakeTest();
}

function reportbugHere(key) {
    JSInterface.submitBugHere(key);
}

function saveTestData() {
    JSInterface.submitCurrentState(JSON.stringify(checkedRadios));
}

function submitTest() {
    JSInterface.submitScore(JSON.stringify(checkedRadios));
}

// The results page: the total score and the chart data as plain bars.
function showResults() {
    document.getElementById("totalscore").innerHTML = totalScore;
    var total = chartdata.reduce(function (sum, row) { return sum + row[1]; }, 0) || 1;
    var chart = document.getElementById("chart");
    chartdata.forEach(function (row) {
        var bar = document.createElement("div");
        bar.className = "bar bar" + row[0].toLowerCase();
        bar.style.width = Math.round(100 * row[1] / total) + "%";
        bar.textContent = row[0] + ": " + row[1];
        chart.appendChild(bar);
    });
}

if (typeof chartdata !== "undefined") {
    showResults();
} else if (typeof checkedRadios !== "undefined") {
    restoreState();
    setInterval(tick, 1000);
}
