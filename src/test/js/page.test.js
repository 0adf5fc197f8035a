// The page script (src/main/assets) run in jsdom on the pages that the Java builders made; the
// Java tests write them to target/pages. JSInterface is a stand-in that records its calls.
const test = require("node:test");
const assert = require("node:assert");
const fs = require("node:fs");
const path = require("node:path");
const { JSDOM } = require("jsdom");

const root = path.join(__dirname, "..", "..", "..");
const assets = "file://" + path.join(root, "src", "main", "assets") + "/";

function open(name) {
    const html = fs.readFileSync(path.join(root, "target", "pages", name), "utf8");
    const calls = [];
    const dom = new JSDOM(html, {
        url: assets,
        runScripts: "dangerously",
        resources: "usable",
        beforeParse(window) {
            window.scrollTo = () => {};
            window.JSInterface = {};
            for (const name of ["retakeTest", "submitBugHere", "submitCurrentState", "submitScore"]) {
                window.JSInterface[name] = (...args) => calls.push([name, ...args]);
            }
        },
    });
    return new Promise((resolve) => dom.window.addEventListener("load", () => resolve({ window: dom.window, calls })));
}

function answer(window, selector, value) {
    const input = window.document.querySelector(selector);
    if (value === undefined) {
        input.checked = true;
        input.dispatchEvent(new window.Event("change"));
    } else {
        input.value = value;
        input.dispatchEvent(new window.Event("keyup"));
    }
}

const shown = (window, id) => window.document.getElementById(id).style.display !== "none";
const visibleQuestions = (window) => [...window.document.querySelectorAll(".question")]
    .filter((q) => q.style.display !== "none").map((q) => q.getAttribute("qno"));

test("answering each type records it and updates the score line", async (t) => {
    const { window } = await open("learn.html");
    t.after(() => window.close());
    answer(window, "input[name='1'][value='1']");
    answer(window, "input[name='3'][value='0']");
    answer(window, "input[name='3'][value='2']");
    answer(window, "input[name='c40'][value='0']");
    answer(window, "input[name='c42'][value='1']");
    answer(window, "input[name='5']", "3a6");
    assert.deepStrictEqual({ ...window.checkedRadios.radios }, { 1: "1", 3: "0,2", 4: "0,,1", 5: "36" });
    assert.strictEqual(window.document.getElementById("score").textContent, "Answered 4 of 5");
    assert.ok(window.document.querySelector(".question[qno='3']").classList.contains("answered"));
    assert.ok(window.document.querySelector(".question[qno='2']").classList.contains("nanswered"));
});

test("validate shows right or wrong and the solution against the app's answers", async (t) => {
    const { window } = await open("learn.html");
    t.after(() => window.close());
    window.correctanswers(fs.readFileSync(path.join(root, "target", "pages", "answers.json"), "utf8"));
    answer(window, "input[name='1'][value='1']");
    answer(window, "input[name='2'][value='0']");
    answer(window, "input[name='5']", "36.0");
    for (const q of ["1", "2", "5"]) {
        window.document.querySelector(`.question[qno='${q}'] .validate`).click();
    }
    assert.ok(shown(window, "vtc1") && shown(window, "stc1") && !shown(window, "vtw1") && shown(window, "sol1"));
    assert.ok(shown(window, "vtw2") && shown(window, "stw2") && !shown(window, "vtc2") && shown(window, "sol2"));
    assert.ok(shown(window, "vtc5") && shown(window, "ctw5"));
    assert.ok(!shown(window, "sol3"));
    assert.deepStrictEqual({ ...window.checkedRadios.validate }, { 1: true, 2: false, 5: true });
});

test("the tabs filter by review mark and by answer", async (t) => {
    const { window } = await open("learn.html");
    t.after(() => window.close());
    const tabs = window.document.querySelectorAll(".hact");
    tabs[2].click();
    assert.deepStrictEqual(visibleQuestions(window), []);
    assert.ok(window.document.querySelector(".ttoreview").style.display !== "none");

    answer(window, "input[name='r2']");
    assert.strictEqual(window.checkedRadios.toreview["2"], true);
    tabs[2].click();
    assert.deepStrictEqual(visibleQuestions(window), ["2"]);
    assert.ok(tabs[2].classList.contains("active") && !tabs[0].classList.contains("active"));
    assert.ok(window.document.querySelector(".ttoreview").style.display === "none");

    answer(window, "input[name='1'][value='0']");
    tabs[1].click();
    assert.deepStrictEqual(visibleQuestions(window), ["2", "3", "4", "5"]);
    tabs[0].click();
    assert.strictEqual(visibleQuestions(window).length, 5);
});

test("a resumed page puts answers, review marks, validation and time back", async (t) => {
    const { window } = await open("resume.html");
    t.after(() => window.close());
    const doc = window.document;
    assert.ok(doc.querySelector("input[name='1'][value='1']").checked);
    assert.ok(doc.querySelector("input[name='2'][value='0']").checked);
    assert.ok(doc.querySelector("input[name='c40'][value='0']").checked && doc.querySelector("input[name='c42'][value='1']").checked);
    assert.strictEqual(doc.querySelector("input[name='5']").value, "36.0");
    assert.ok(doc.querySelector("input[name='r3']").checked);
    assert.strictEqual(doc.getElementById("score").textContent, "Answered 4 of 5");
    assert.strictEqual(doc.getElementById("timer").textContent, "1:05");
    window.correctanswers(fs.readFileSync(path.join(root, "target", "pages", "answers.json"), "utf8"));
    assert.ok(shown(window, "vtc1") && shown(window, "sol1") && !shown(window, "sol2"));
});

test("submit, restart, the bug icon and saveTestData hand the page state to the app", async (t) => {
    const learn = await open("learn.html");
    t.after(() => learn.window.close());
    answer(learn.window, "input[name='1'][value='1']");
    learn.window.document.querySelector("input[value='Restart']").click();
    learn.window.document.querySelector(".question[qno='1'] img").click();
    learn.window.saveTestData();
    assert.deepStrictEqual(learn.calls.slice(0, 2), [["retakeTest"], ["submitBugHere", "201302~1"]]);
    assert.strictEqual(learn.calls[2][0], "submitCurrentState");
    assert.deepStrictEqual(JSON.parse(learn.calls[2][1]).radios, { 1: "1" });

    const full = await open("full.html");
    t.after(() => full.window.close());
    answer(full.window, "input[name='5']", "36");
    full.window.document.querySelector("input[value='Submit']").click();
    assert.strictEqual(full.calls[0][0], "submitScore");
    const state = JSON.parse(full.calls[0][1]);
    assert.deepStrictEqual(state.radios, { 5: "36" });
    assert.deepStrictEqual(Object.keys(state).sort(), ["radios", "timer", "toreview", "totalSeconds", "validate"]);
});

test("the results page shows the total score and the chart data", async (t) => {
    const { window } = await open("results.html");
    t.after(() => window.close());
    assert.strictEqual(window.document.getElementById("totalscore").innerHTML, "Score: <br>11/20");
    const bars = [...window.document.querySelectorAll("#chart .bar")].map((b) => b.textContent);
    assert.deepStrictEqual(bars, ["Correct: 3", "Wrong: 1", "Skipped: 1"]);
});
