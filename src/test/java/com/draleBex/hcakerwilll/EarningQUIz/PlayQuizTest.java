/*
 * Robolectric tests that play the quiz screen PlayQuiz end to end against the quiz service started
 * by Start.Service, which serves three questions. The static helpers are shared with the other
 * test classes. open logs in and waits for the first question; answer ticks an option and presses
 * the button; playAll answers all three and returns the intent of the next screen. progress reads
 * the user's rows from the screen's SQLite table. The tests cover scoring, saving and resuming,
 * the countdown, the daily limit, an unreachable or malformed service, and leaving with up.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;

import com.draleBex.hcakerwilll.thequiz.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayQuizTest {
    @Rule
    public Start.Service service = new Start.Service();

    /** Logs in as the login part of the larger program would, opens the app and waits for a question. */
    static PlayQuiz open() throws Exception {
        // commit writes synchronously, so the login is in place before the launched screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit()
                .putString("userid", "u1").putString("username", "Asha").commit();
        PlayQuiz quiz = (PlayQuiz) Start.launch();
        // The question arrives from a network reply, so the looper runs until its text is set.
        Start.waitFor(() -> quiz.question.getText().length() > 0);
        return quiz;
    }

    static void answer(PlayQuiz quiz, RadioButton option) {
        option.performClick();
        // The button reads Next, or Finish on the last question, and stays disabled until an
        // option is checked.
        quiz.button.performClick();
    }

    /** Answers the three questions, two of them right, and waits for the screen that Finish opens. */
    static Intent playAll(PlayQuiz quiz) throws Exception {
        // B, A, A scores two of three: B is right on question one, A is wrong on question two
        // (progress stays at score 1) and A is right on question three.
        answer(quiz, quiz.B);
        answer(quiz, quiz.A);
        answer(quiz, quiz.A);
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity hands each started intent out only once.
        Start.waitFor(() -> (started[0] = shadowOf(quiz).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The app's progress database, as the screens open it. */
    static SQLiteDatabase database() {
        // Opens the same file the screens use, so tests can both read and rewrite the saved
        // progress.
        return SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getFilesDir() + "/QuizeTime9", null);
    }

    /** The saved progress rows of the user: questionnum/scorecard each. */
    static String progress() {
        Cursor cursor = database().rawQuery("SELECT questionnum, scorecard FROM QuizeStatus WHERE userid = ?", new String[]{"u1"});
        String rows = "";
        while (cursor.moveToNext()) {
            // Each row becomes questionnum/scorecard plus a space; trim drops the last space, and
            // no rows give an empty string.
            rows += cursor.getString(0) + "/" + cursor.getString(1) + " ";
        }
        cursor.close();
        return rows.trim();
    }

    @Test
    public void launcherOpensQuizScreenWithNextDisabled() throws Exception {
        Activity activity = Start.launch();
        Button next = activity.findViewById(R.id.buttonNext);
        assertTrue(activity instanceof PlayQuiz);
        assertEquals("Next", next.getText().toString());
        assertFalse(next.isEnabled());
    }

    @Test
    public void showsGameTitleAndFirstQuestion() throws Exception {
        PlayQuiz quiz = open();
        assertEquals("Quiz Name : General Knowledge", quiz.getTitle().toString());
        // The first question uses this spaced format, while later ones read "Questions: n / 3", as
        // the next test checks.
        assertEquals("  Questions:1/3", quiz.textTotal.getText().toString());
        assertEquals("Which planet is the largest?", quiz.question.getText().toString());
        assertEquals("Mars Jupiter Venus Earth", quiz.A.getText() + " " + quiz.B.getText() + " " + quiz.C.getText() + " " + quiz.D.getText());
    }

    @Test
    public void answerEnablesNextThenIsScoredSavedAndFollowedByTheNextQuestion() throws Exception {
        PlayQuiz quiz = open();
        quiz.B.performClick();
        assertTrue(quiz.button.isEnabled());
        quiz.button.performClick();
        // One row for the user: question 1 done, score 1, because B is right.
        assertEquals("1/1", progress());
        assertEquals("How many days has a leap year?", quiz.question.getText().toString());
        assertEquals("Questions: 2 / 3", quiz.textTotal.getText().toString());
        assertFalse(quiz.button.isEnabled());
        answer(quiz, quiz.A);
        // The same row moves to question 2 while the score stays 1, because A is wrong here; there
        // is still only one row.
        assertEquals("2/1", progress());
        assertEquals("Finish", quiz.button.getText().toString());
    }

    @Test
    public void finishPostsScoreAndOpensResultScreen() throws Exception {
        PlayQuiz quiz = open();
        assertEquals(NewActivity.class.getName(), playAll(quiz).getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        // Scores reach the service only through InsertGame, so reading back a score of 2 shows
        // Finish posted it.
        assertTrue(Start.post("GetMyScoreBoardGame", "UserID=u1").contains("\"Score\":\"2\""));
    }

    @Test
    public void countdownShowsSecondsLeftAndScoresTheQuestionWhenItRunsOut() throws Exception {
        PlayQuiz quiz = open();
        // The countdown runs about sixty seconds per question. After five seconds it reads 55, or
        // 54 if a tick lands late; by 61 seconds it has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String left = quiz.tym_textview.getText().toString();
        assertTrue(left, left.equals("54") || left.equals("55"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        // Running out counts the question as unanswered: progress moves to question 1 with score
        // 0, and the next question shows.
        assertEquals("1/0", progress());
        assertEquals("How many days has a leap year?", quiz.question.getText().toString());
    }

    @Test
    public void reopenedResumesSavedQuestionAndScore() throws Exception {
        PlayQuiz quiz = open();
        answer(quiz, quiz.B);
        answer(quiz, quiz.A);
        // Back leaves after two answers, with 2/1 saved.
        quiz.onBackPressed();
        PlayQuiz again = open();
        // The reopened screen resumes after the saved question number with its score, so the right
        // answer here brings the total to 2.
        assertEquals("What is the capital of Italy?", again.question.getText().toString());
        assertEquals("  Questions:3/3", again.textTotal.getText().toString());
        assertEquals("Finish", again.button.getText().toString());
        answer(again, again.A);
        Start.waitFor(() -> again.isFinishing());
        assertTrue(Start.post("GetMyScoreBoardGame", "UserID=u1").contains("\"Score\":\"2\""));
    }

    @Test
    public void progressOfAnotherDayIsNotResumed() throws Exception {
        PlayQuiz quiz = open();
        answer(quiz, quiz.B);
        quiz.onBackPressed();
        // Backdating every saved row puts it on another day, so the quiz starts over at question
        // 1.
        database().execSQL("UPDATE QuizeStatus SET gamedate = ?", new Object[]{"2000-01-01"});
        PlayQuiz again = open();
        assertEquals("Which planet is the largest?", again.question.getText().toString());
        assertEquals("  Questions:1/3", again.textTotal.getText().toString());
    }

    @Test
    public void reopenedAtDailyLimitOpensResultScreen() throws Exception {
        playAll(open());
        // All three questions of the daily limit were played, so launching goes straight to the
        // result screen and finishes.
        PlayQuiz again = (PlayQuiz) Start.launch();
        Start.waitFor(() -> again.isFinishing());
        assertEquals(NewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServiceIsToldAndCountdownRunningOutWithoutAQuestionDoesNotCrash() throws Exception {
        PlayQuiz quiz = open();
        answer(quiz, quiz.B);
        answer(quiz, quiz.A);
        // With the server stopped, posting the final score fails; the screen shows a toast instead
        // of closing.
        service.server.stop(0);
        answer(quiz, quiz.A);
        Start.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Unable to connect", ShadowToast.getTextOfLatestToast());
        // The countdown then runs out with no question to score, and the screen must neither crash
        // nor finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(quiz.isFinishing());
        // A new launch cannot reach the service either, so a second toast appears and no question
        // loads.
        Start.launch();
        Start.waitFor(() -> ShadowToast.shownToastCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Progress for the third answer was still saved locally while the service was down.
        assertEquals("3/2", progress());
    }

    @Test
    public void malformedQuestionsShowNoQuestionAndDoNotCrash() throws Exception {
        // Captures a real game reply before the handler is replaced, so that only the questions
        // reply is broken.
        String game = Start.post("GetCurrentGamePlay", "");
        AtomicBoolean asked = new AtomicBoolean();
        int[] polls = {0};
        service.server.removeContext("/QuizTimeApi.asmx/");
        service.server.createContext("/QuizTimeApi.asmx/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("GetQuestions")) {
                asked.set(true);
            }
            // Once GetQuestions has been requested, every reply, including that one, is text that
            // is not JSON.
            byte[] body = (asked.get() ? "Server Error" : game).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        PlayQuiz quiz = (PlayQuiz) Start.launch();
        // ten more polls after the questions were asked for, for their answer to be delivered
        Start.waitFor(() -> asked.get() && ++polls[0] > 10);
        // The title still comes from the game reply, and the question stays empty.
        assertEquals("Quiz Name : General Knowledge", quiz.getTitle().toString());
        assertEquals("", quiz.question.getText().toString());
    }

    @Test
    public void upLeavesAndStopsCountdown() throws Exception {
        PlayQuiz quiz = open();
        // Idling two minutes after up shows the countdown stopped, since a running one would have
        // saved a 1/0 row.
        shadowOf(quiz).clickMenuItem(android.R.id.home);
        assertTrue(quiz.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("", progress());
    }
}
