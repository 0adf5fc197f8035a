/*
 * Builds the HTML pages of a quiz as strings: four public builders choose a learn or full test and
 * a starting state, either NEW_STATE or the state saved under KConstants.CURRENT_TEST_NAME, then
 * hand off to buildTestHtml. buildTestHtml writes the shared head, an inline script carrying that
 * state and the question count, and then one block per question. As it goes it refills the answer
 * and marks objects held in KConstants. buildResultsHtml reads the strings stored in the same
 * preferences file and the saved "radios" answers, and uses answerText to turn recorded choice
 * indexes back into answer texts.
 */
package app.quiz.view;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.examsnet.commonlibrary.KConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the test pages that TestHelper.loadTest shows: the learn and full tests, new or resumed
 * from the saved state, and the results of a full test.
 */
public class QuizLoader {
    // The page state of a test that has not started yet.
    public static final String NEW_STATE = "{\"timer\":\"0:0:0\",\"totalSeconds\":0,\"toreview\":{}, \"radios\":{}, \"validate\":{}}";

    /**
     * The key that the page's bug icon hands back: "<question id>~<question number>", as
     * BugReportListener splits it.
     */
    public static String buildQuestionKey(String questionId, String questionSeq) {
        // The parts are joined with a tilde, so question id "q17" with number "5" gives "q17~5".
        return questionId + "~" + questionSeq;
    }

    /**
     * Learn pages leave KConstants.currenTestAnswers and currentTestMarks as they were; only the
     * plain answers object is rebuilt.
     */
    public static String buildLearnTestHtml(String jsonData) {
        return buildTestHtml(jsonData, NEW_STATE, true);
    }

    /**
     * A new full test clears and refills the answers and marks objects that a later submit depends
     * on.
     */
    public static String buildFullTestHtml(String jsonData) {
        return buildTestHtml(jsonData, NEW_STATE, false);
    }

    /**
     * Resumes with whatever state was saved under the current test name, or NEW_STATE when nothing
     * was saved.
     */
    public static String buildResumeLearnTestHtml(String jsonData, AppCompatActivity activity) {
        return buildTestHtml(jsonData, savedState(activity), true);
    }

    /**
     * Same as the resumed learn page, but with the full-test layout and a reset of the answers and
     * marks objects.
     */
    public static String buildResumeFullTestHtml(String jsonData, AppCompatActivity activity) {
        return buildTestHtml(jsonData, savedState(activity), false);
    }

    // The page state saved under the current test's name.
    private static String savedState(AppCompatActivity activity) {
        // Mode 0 is private app storage. The stored string is inserted raw as a script literal, so
        // whatever is saved here must itself be a valid object literal.
        return activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).getString(KConstants.CURRENT_TEST_NAME, NEW_STATE);
    }

    /**
     * One test page: state is the page's starting checkedRadios. The learn page has Validate,
     * solutions and Restart; the full page has none of them and a Submit.
     */
    private static String buildTestHtml(String jsonData, String state, boolean learn) {
        StringBuilder htmlbuilder=new StringBuilder();
        // These shared objects are replaced before any parsing, so a failed parse still leaves
        // them empty rather than holding the previous test's answers.
        KConstants.currenTestAnswersObj =new JSONObject();
        if(!learn){
            KConstants.currenTestAnswers=new JSONObject();
            KConstants.currentTestMarks=new JSONObject();
        }
        // The head comes first so that the image stylesheets and the inline script appended next
        // both land inside it.
        appendHead(htmlbuilder);
        try {
            JSONObject jobj=new JSONObject(jsonData);
            // Any getString on a missing key throws JSONException. The catch at the end only logs
            // it, so the method returns what was appended so far, which may be just the head.
            // totalquestions is used as given and is never checked against the length of the
            // questions array.
            String totalquestions=jobj.getString("totalquestions");
            // these keys must be present in the test data
            jobj.getString("subject_key");
            jobj.getString("chapterid");
            jobj.getString("testid");
            String imagelinks="";
            // questionImages is a comma-separated list, and each entry becomes one stylesheet
            // link. For example, "a.css,b.css" yields two link tags. A trailing comma adds
            // nothing, because split drops trailing empty entries.
            if(jobj.has("questionImages")){
                String questionImages=jobj.getString("questionImages");
                String[] imageslist=questionImages.split(",");
                for(int i=0;i<imageslist.length;i++){
                    imagelinks=imagelinks+"<link rel='stylesheet' href='"+imageslist[i]+"'>";
                }
            }
            htmlbuilder.append(imagelinks);

            // The state text and totalquestions are pasted into JavaScript unquoted, so both must
            // be valid script expressions.
            htmlbuilder.append("<script>\n" +
                    "var totalSeconds = 0;" +
                    "function glocation(){\n" +
                    "}\n" +
                    "var checkedRadios="+state+";\n" +
                    "var myAppName = 'myfakeapp';\n" +
                    "var sizeofarr="+totalquestions+";\n" +
                    "</script>");
            htmlbuilder.append("</head><body>");
            htmlbuilder.append("<header class='header' id='header' role='banner' >\n" +
                    "        <div class='hactions'>            \n" +
                    "                <a href='#' class='hact active' onclick='showAllQues(this)'><b>Questions</b></a>\n" +
                    "                <a href='#' class='hact' onclick='showAllUnAns(this)'><b>Unanswered</b></a>\n" +
                    "                <a href='#' class='hact' onclick='showToReview(this)'><b>To Review</b></a>\n" +
                    "        </div>\n" +
                    "        <div class='legends'>\n" +
                    "            <span id='score'>Answered 0 of "+totalquestions+"</span>\n" +
                    "            <span>Time <span id='timer'>0:00</span></span>\n" +
                    "        </div>\n" +
                    "<span class='currentqno' id='currentqno'></span>" +
                    "    </header>");
            // mainDiv opens here with the scroll buttons and a top button bar; the listview div
            // opened at the end of this string is closed after the loop.
            htmlbuilder.append("<div id='mainDiv' class='mainDiv'>"+"<div class='floatbutton'><img src='au.png' onclick='scrolltop()' width='35px' height='35px'/><img   width='35px' height='35px' src='ad.png' onclick='scrollbottom()'/> </div>"
                    +"<div class='submitdiv'>" +
                    "<input type='button' value='Restart'class='submit' " +
                    "onclick='retakeTest()'/></div><div class='listview'>");
            JSONArray qlist=jobj.getJSONArray("questions");
            // qcount counts only non-paragraph entries, so question numbers skip paragraphs. For
            // entries P, Q, Q the questions get 1 and 2, and the paragraph is tagged qno 1 via
            // qcount+1, tying it to the question after it.
            int qcount=0;
            for(int i=0;i<qlist.length();i++){
                JSONObject qobj=qlist.getJSONObject(i);
                String mquestion=qobj.getString("question");

                String qqid=qobj.getString("questionid");
                String qqseq=qobj.getString("questionseq");

                String rightKey=buildQuestionKey(qqid, qqseq);
                JSONObject currentobj=new JSONObject();
                String qtype=qobj.getString("questiontype");
                // A paragraph renders only its text. It adds no answer entry and does not advance
                // qcount.
                if(qtype.equals("P")){
                    htmlbuilder.append("<!--para-->"+"<div class='paratext' qno='"+(qcount+1)+"'>" +
                            "<span class='paratexts'>"+mquestion+"</span>" +
                            "</div>");
                }else{
                    qcount=qcount+1;
                    // Answer keys are the question number as a string, so "1", "2" and so on match
                    // the input names and ids used below.
                    currentobj.put(String.valueOf(qcount),  (qobj.has("correct"))? qobj.getString("correct") :new String[0]);
                    // This is the same entry as currentobj, kept in the shared answers
                    // object. It is reset each time a test page is built.
                    KConstants.currenTestAnswersObj.put(String.valueOf(qcount),  (qobj.has("correct"))? qobj.getString("correct") :new String[0]);
                    if(!learn){
                        // The keys saveResult reads: the answer and its type, and the marks.
                        KConstants.currenTestAnswers.put(String.valueOf(qcount), new JSONObject()
                                .put("answer", qobj.optString("correct"))
                                .put("answertype", qobj.getString("answertype")));
                        // With realscore on, a question's own "positive" and "negative" override
                        // the defaults key by key. For example, positive 2 with no negative gives
                        // p=2 and n=KConstants.negative. With realscore off, every question gets
                        // the defaults.
                        KConstants.currentTestMarks.put(String.valueOf(qcount), new JSONObject()
                                .put("p", KConstants.realscore ? qobj.optDouble("positive", KConstants.positive) : KConstants.positive)
                                .put("n", KConstants.realscore ? qobj.optDouble("negative", KConstants.negative) : KConstants.negative));
                    }
                    // Element ids such as stc3 and stw3 and the checkbox name r3 are all built
                    // from qcount, so the page script finds a question's parts by its number
                    // alone.
                    htmlbuilder.append("<div class='question nanswered' qno='"+qcount+"'>" +
                            "<!--Question Start-->" +
                            "<div class='questiontext'>" +
                            "<div class='qno' style='width:100%;display:flex;justify-content: space-between;'>" +
                            "<span style='display:flex'>Question-"+qcount+":<span class='rightcheck' style='display:none;' id='stc"+qcount+"'>\u2714</span><span class='wrongcheck' style='display:none;' id='stw"+qcount+"'>\u2718</span>" +
                            " </span>" +
                            "<img src='icons8-bug-48.png' height='25' style='float:right' onclick='reportbugHere(\""+rightKey+"\")' style='margin-left:5px;margin-right:5px;'>" +
                            "</div>" +
                            "  "+mquestion+""
                            + "<div class='review'>" +
                            "<label>" +
                            "<input type='checkbox'  name='r"+qcount+"' onchange='onReviewChecked(this)'/>" +
                            "Mark for review later" +
                            "</label>" +
                            "</div>"
                            +"</div>" +
                            "<div class='answerchoices nanswered'>" +
                            "<!--answer choices Start-->");

                    // getJSONArray throws when "answers" is missing, even for text-entry
                    // questions, so every non-paragraph question must carry the array.
                    JSONArray answerlist=qobj.getJSONArray("answers");
                    // Choices are drawn only when there are two or more entries. With zero or one,
                    // the text-entry branch below applies instead.
                    if(answerlist.length()>1) {
                        for (int j = 0; j < answerlist.length(); j++) {
                            JSONObject ansobj = answerlist.getJSONObject(j);
                            // R gives radios that share the name qcount, so only one can be
                            // chosen; C gives checkboxes. Both carry the answer index j as their
                            // value. Any other type draws nothing for that entry.
                            boolean isRadio = qobj.getString("answertype").equals("R");
                            if(isRadio) {
                                htmlbuilder.append("<label>"
                                        + "<div class='anslabel'>"
                                        + "<div class='radiost'>"
                                        + "<input type='radio' name='" + qcount + "' value='" + j + "' onchange='onCheckChecked(this)'>"
                                        + "</div>"
                                        + "<div>"
                                        + ansobj.getString("text")
                                        + "</div>"
                                        + "</div></label>");
                            }else if(qobj.getString("answertype").equals("C")){
                                htmlbuilder.append("<label>"
                                        + "<div class='anslabel'>"
                                        + "<div class='radiost'>"
                                        + "<input type='checkbox' name='" + qcount + "' value='" + j + "' onchange='onCheckChecked(this)'>"
                                        + "</div>"
                                        + "<div>"
                                        + ansobj.getString("text")
                                        + "</div>"
                                        + "</div></label>");
                            }else if(qobj.getString("answertype").equals("TR")){
                                // In TR, each answer is a field with its own list of choices. The
                                // group name concatenates digits, so question 3, field 1 gives
                                // "c31". Each radio's value is the choice index k, which is the
                                // form answerText later reads.
                                htmlbuilder.append("<div class='trdiv'>"
                                        + "<div> "
                                        + "<b><u>" + ansobj.getString("fieldname")+"</u></b>"
                                        + "</div>");
                                JSONArray choices=ansobj.getJSONArray("choices");
                                for(int k=0;k<choices.length();k++) {
                                    JSONObject choicesobj = choices.getJSONObject(k);
                                    htmlbuilder.append("<label>"
                                            + "<div class='anslabel'>"
                                            + "<div class='radiost'>"
                                            + "<input type='radio' name='c" + qcount+j + "' class='cls" + qcount + "' id='cls" + qcount + "' value='" + k+ "' qno='" + qcount + "' onchange='onCheckChecked(this)' tra='true'>"
                                            + "</div>"
                                            + "<div>"
                                            + choicesobj.getString("text")
                                            + "</div>"
                                            + "</div></label>");
                                }
                                htmlbuilder.append("</div>");
                            }
                        }
                    }else{
                        if(qobj.getString("questiontype").equals("P")) {
                        }else{
                            // Only TX questions get an input here; other types with fewer than two
                            // answers get an empty choices block.
                            if(qobj.getString("answertype").equals("TX")){
                                    // getString throws if a TX question has no "correct", ending
                                    // the page at this point.
                                    String answer=qobj.getString("correct");
                                    htmlbuilder.append("<div class='anslabel'>" +
                                            "<div class='tbox'> " +
                                            "Your Answer : "+
                                            "<input type='text' name='" + qcount + "'  " +
                                            "onkeyup='onlynumbers(this);onCheckChecked(this)'" +
                                            " type='number' inputmode='numeric' class='tinput'>" +
                                            "</div>" +
                                            "</div>");
                                    // On learn pages the correct number is written in but hidden,
                                    // under id ctw plus the question number.
                                    if(learn) {
                                        htmlbuilder.append("<div class='anslabel correctans' style='display:none;' id='ctw" + qcount + "'> Correct Ans is : "+answer+"" +
                                                "</div>");
                                    }
                            }
                        }
                    }
                    htmlbuilder.append("</div> <!--answer choices end-->");
                    // The full test shows no answers: no Validate and no solutions.
                    if(learn) {
                        // Validate passes the question number as a quoted string. The tick and
                        // cross spans vtc and vtw use the same number.
                        htmlbuilder.append("<div class='validatediv'>"
                                + "<input type='button' value='Validate' class='validate' onclick='validateQuestion(\""+qcount+"\")'/>"
                                + "<span class='rightcheck' style='display:none;' id='vtc"+qcount+"'>\u2714</span>"
                                + "<span class='wrongcheck' style='display:none;' id='vtw"+qcount+"'>\u2718</span>"
                                + "</div>");
                        // A missing or empty solution still gets a hidden block with the same sol
                        // id, showing "N.A.".
                        if(qobj.has("solution") && qobj.getString("solution").length() > 0){
                            htmlbuilder.append("<div class='solution' style='display:none;' id='sol"+qcount+"'>" +
                                    "<div class='sno'>Solution: </div> "+qobj.getString("solution")+"" +
                                    "</div>");
                        }else{
                            htmlbuilder.append("<div class='solution' style='display:none;' id='sol"+qcount+"'>" +
                                    "<div class='sno'>Solution: </div> N.A. " +
                                    "</div>");
                        }
                    }
                    htmlbuilder.append("</div><!--Question End-->");
                }

            }

            // This closes the listview. The bottom button is Restart on learn pages and Submit on
            // full pages.
            htmlbuilder.append("</div><!--Listview End--><br>" +
                    "<div class='submitdiv'>" + (learn ? "<input type='button' value='Restart' class='submit' " +
                    "onclick='retakeTest()'/>" : "<input type='button' value='Submit' class='submit' onclick='submitTest()'/>") + "</div><br></div>");
            // These four messages start hidden, one for each filter that can come up empty.
            htmlbuilder.append("<div class='ttoreview advert' style='display:none;'><strong>No Questions Marked for review</strong></div>");
            htmlbuilder.append("<div class='tunanswered advert' style='display:none;'><strong>All Questions Are Answered</strong></div>");
            htmlbuilder.append("<div class='tcorrect advert' style='display:none;'><strong>No Correct Answers found</strong></div>");
            htmlbuilder.append("<div class='twrong advert' style='display:none;'><strong>No Wrong Answers found</strong></div>");
            // The advert markup is appended unaltered after the page body content.
            htmlbuilder.append(KConstants.advert);
            htmlbuilder.append("<script src='myscript.js'></script>");
            htmlbuilder.append("<script src=\"sticky.js\"></script>");
            htmlbuilder.append("</body></htm>");
        } catch (JSONException e) {

            Log.e("",e.getMessage());
        }
        // Errors never propagate to callers; a parse failure yields a partial page rather than an
        // exception.
        return htmlbuilder.toString();
    }

    // The page's head up to its own scripts: title, meta, colours and the stylesheets.
    private static void appendHead(StringBuilder htmlbuilder) {
        // The title is inserted as given, without escaping.
        htmlbuilder.append("<html>");
        htmlbuilder.append("<head><title>"+KConstants.title+"</title>");
        htmlbuilder.append("<meta charset='utf-8'>");
        htmlbuilder.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'>");
        htmlbuilder.append("<meta name='viewport' content='width=device-width,minimum-scale=1,maximum-scale=1'>");
        // These CSS custom properties are the colour palette the stylesheets linked next can refer
        // to.
        htmlbuilder.append("<style>:root{\n" +
                "    --primary-color: #246aa0;\n" +
                "    --primary-border-color:#ccc;\n" +
                "    --primary-dark-color:#1f5c8b;\n" +
                "    --head-bg-color:#e9f0f5;\n" +
                "    --head-bg-result-color:#c9e7ce;\n" +
                "    --danger-color:#dc3545;\n" +
                "    --light-color:#FFFFFF;\n" +
                "    --dark-color:#333;\n" +
                "    --success-color:green;\n" +
                "    --radio-active-border:#a05a24;\n" +
                "    --answered-bg-color:#f6fbf6;\n" +
                "}</style>");
        // Stylesheet paths are relative, so they resolve against whatever base the page is loaded
        // with.
        htmlbuilder.append("<link rel='stylesheet' href='global.css'>");
        htmlbuilder.append("<link rel='stylesheet' href='math.css'>");
    }

    /**
     * The results of the current full test, from what TestHelper.saveResult stored: the score
     * line, the chart data and the total score, then each question with the given and the correct
     * answer and its solution.
     */
    public static String buildResultsHtml(String jsonData, AppCompatActivity activity) {
        // This is the same preferences file savedState reads, with keys built from the current
        // test name plus a suffix.
        SharedPreferences prefs = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0);
        StringBuilder htmlbuilder = new StringBuilder();
        appendHead(htmlbuilder);
        // The chart and score strings go inside the head. A missing key gives an empty string, so
        // that part of the page is simply absent.
        htmlbuilder.append(prefs.getString(KConstants.CURRENT_TEST_NAME + "~FULL_TEST_CHART", ""));
        htmlbuilder.append(prefs.getString(KConstants.CURRENT_TEST_NAME + "~FULL_TEST_SCORE", ""));
        htmlbuilder.append("</head><body>");
        htmlbuilder.append("<header class='header' id='header' role='banner'><div class='legends'>"
                + prefs.getString(KConstants.CURRENT_TEST_NAME + "~FULL_TEST_RESULT", "") + "</div></header>");
        htmlbuilder.append("<div id='mainDiv' class='mainDiv'><div class='resultsummary'>"
                + "<div id='totalscore' class='totalscore'></div><div id='chart' class='chart'></div></div>"
                + "<div class='submitdiv'><input type='button' value='Retake' class='submit' onclick='retakeTest()'/></div>"
                + "<div class='listview'>");
        try {
            // radios maps question numbers to recorded answers. Starting from NEW_STATE it is
            // empty, so every question shows "Not answered". A state without "radios" throws here,
            // and the list stays empty.
            JSONObject radios = new JSONObject(savedState(activity)).getJSONObject("radios");
            JSONArray qlist = new JSONObject(jsonData).getJSONArray("questions");
            // Numbering skips paragraphs exactly as buildTestHtml does, so qcount matches the keys
            // the page saved in radios.
            int qcount = 0;
            for (int i = 0; i < qlist.length(); i++) {
                JSONObject qobj = qlist.getJSONObject(i);
                if (qobj.getString("questiontype").equals("P")) {
                    htmlbuilder.append("<div class='paratext'><span class='paratexts'>" + qobj.getString("question") + "</span></div>");
                    continue;
                }
                qcount = qcount + 1;
                // optString gives an empty string for an unanswered question, which selects "Not
                // answered" below.
                String given = radios.optString(String.valueOf(qcount));
                String solution = qobj.optString("solution");
                htmlbuilder.append("<div class='question' qno='" + qcount + "'><div class='questiontext'>"
                        + "<div class='qno'>Question-" + qcount + ":</div> " + qobj.getString("question") + "</div>"
                        + "<div class='anslabel'>Your Answer : " + (given.length() > 0 ? answerText(qobj, given) : "Not answered") + "</div>"
                        + "<div class='anslabel correctans'>Correct Ans is : " + answerText(qobj, qobj.optString("correct")) + "</div>"
                        + "<div class='solution'><div class='sno'>Solution: </div> " + (solution.length() > 0 ? solution : "N.A.") + "</div>"
                        + "</div>");
            }
        } catch (JSONException e) {
            Log.e("", e.getMessage());
        }
        htmlbuilder.append("</div><br></div>");
        htmlbuilder.append("<script src='myscript.js'></script>");
        htmlbuilder.append("</body></html>");
        return htmlbuilder.toString();
    }

    /**
     * An answer as the page records it, in words: the chosen answer's text (R), the texts of the
     * checked answers (C, "0,2"), each field with its chosen text (TR, "1,0") or the number (TX).
     */
    private static String answerText(JSONObject qobj, String value) throws JSONException {
        // A TX answer is the typed number itself, so it is returned without looking anything up.
        String type = qobj.getString("answertype");
        if (type.equals("TX")) {
            return value;
        }
        JSONArray answers = qobj.getJSONArray("answers");
        // The limit of -1 keeps empty positions, so for TR the position still equals the field
        // index. For example, "1,,0" means field 0 took choice 1, field 1 is unanswered, and field
        // 2 took choice 0.
        String[] parts = value.split(",", -1);
        StringBuilder text = new StringBuilder();
        for (int j = 0; j < parts.length; j++) {
            // Empty parts are skipped, but j still advances, keeping TR fields aligned.
            if (parts[j].length() == 0) {
                continue;
            }
            // Separators go only between written parts, so skipped positions never leave a stray
            // comma.
            if (text.length() > 0) {
                text.append(", ");
            }
            // For TR, the position picks the field and the value picks its choice. Field 0 named
            // "Size" with choice 1 "Large" gives "Size: Large".
            if (type.equals("TR")) {
                JSONObject field = answers.getJSONObject(j);
                text.append(field.getString("fieldname") + ": " + field.getJSONArray("choices").getJSONObject(Integer.parseInt(parts[j])).getString("text"));
            } else {
                // For R and C the value is the answer index. For example, "0,2" joins the texts of
                // answers 0 and 2 with ", ". An index out of range throws JSONException, which
                // ends the caller's list.
                text.append(answers.getJSONObject(Integer.parseInt(parts[j])).getString("text"));
            }
        }
        return text.toString();
    }
}
