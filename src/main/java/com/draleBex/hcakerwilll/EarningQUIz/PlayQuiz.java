/*
 * Runs one quiz game: fetches the current game and its questions from the web service and shows
 * them one at a time under a repeating 60-second timer. It grades each choice and saves progress
 * in the local QuizeStatus SQLite table, so a game can be resumed on the same date. onCreate first
 * compares the saved question count with the stored limit and either jumps to NewActivity or
 * starts the timer and CheckQuestion. CheckQuestion chains two requests, stores GameID and Date in
 * the "userlogin" preferences and resumes at the saved index. CheckAnswer, called from the button
 * or on timer expiry, grades the choice, writes the row, and then shows the next question or posts
 * the final score and opens NewActivity; next, rightAnswers, GameID, Date and listQuestion are the
 * state these callbacks share.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draleBex.hcakerwilll.thequiz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayQuiz extends AppCompatActivity {
    RadioButton A, B, C, D;
    Button button;
    RadioGroup radioGroup;
    TextView question;
    TextView textTotal,tym_textview;
    SharedPreferences.Editor editor, editor_sharedprefrence_gameid;
    SharedPreferences pref, sharedPreferences_gameid;
    /**
     * Ques holds questionnum from the row for the current date; Ques1 holds it from any row for
     * the user and the game id kept in the game preferences, read in onCreate.
     */
    String Ques = null,  Ques1 = null;
    String  GameID;
    String MaxDailyQuestionLimit;
    String Quizename;
    /**
     * The "Mlimit" string from the game preferences, compared as text against the stored question
     * count.
     */
    String maxlimit;
    String Date;
    int sc=0;
    CountDownTimer countDownTimer;
    int  timeValue=60;
    /**
     * Set once the final score is accepted, so any later onTick cancels the timer instead of
     * updating the display.
     */
    private boolean  isCanceled = false;
    /**
     * Index of the question on screen and also the number of questions answered, saved as
     * questionnum.
     */
    int next = 0;
    /**
     * Running count of correct answers, saved as scorecard and restored from the row when a game
     * is resumed.
     */
    int rightAnswers = 0;
    /**
     * Filled by the GetQuestions response in server order; list positions are the indices stored
     * in next.
     */
    List<QuestionListModel> listQuestion = new ArrayList<>();

    private static final String TABLE_NAME = "QuizeStatus";
    /**
     * Shared with NewActivity, which reads the same file and table.
     */
    private static String DB_NAME = "QuizeTime9";

    private SQLiteDatabase myDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quiz);

        sharedPreferences_gameid = getSharedPreferences("gameidsharedpref", Context.MODE_PRIVATE);
        editor_sharedprefrence_gameid = sharedPreferences_gameid.edit();
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        editor = pref.edit();

        radioGroup = findViewById(R.id.radioGroup1);
        question = findViewById(R.id.textView1);
        textTotal = findViewById(R.id.textTotal);
        A = findViewById(R.id.radio1);
        B = findViewById(R.id.radio2);
        C = findViewById(R.id.radio3);
        D = findViewById(R.id.radio4);
        button = findViewById(R.id.buttonNext);
        tym_textview=findViewById(R.id.textTym);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        myDataBase = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir() + "/" + DB_NAME, null);
        // Creates the progress table on first run; this column order fixes the cursor indices (2
        // questionnum, 3 scorecard) used here and in NewActivity.
        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (userid TEXT, gameid TEXT, questionnum INTEGER," +
                " scorecard INTEGER, gamedate TEXT, session TEXT)");
        // Unlike the later queries, this one matches the game id kept in the game preferences and
        // ignores the date; the loop keeps the last row's count.
        Cursor cursor = myDataBase.rawQuery(" SELECT * FROM " + TABLE_NAME + " where userid = ? and  gameid = ? ",
                new String[]{pref.getString("userid", ""), sharedPreferences_gameid.getString("GameId","")});

        if (cursor.moveToFirst()) {
            do {
                Ques1 = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();
         maxlimit = sharedPreferences_gameid.getString("Mlimit","");

        // If the saved count already equals the limit, the game is finished and the result screen
        // replaces this one. With no row, Ques1 stays null and equals(null) is false, so play
        // starts.
        if (maxlimit.equals(Ques1)) {
            Intent intent = new Intent(PlayQuiz.this, NewActivity.class);
           startActivity(intent);
            finish();
        } else {

            isCanceled  = false;
            // Started before the questions arrive, so the clock runs while the requests are in
            // flight.
            startTimer(60*1000);
            CheckQuestion();

        }

        // The four option listeners only enable the button once an option is checked; CheckAnswer
        // disables it again after each answer.
        A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (A.isChecked()) {
                    button.setEnabled(true);
                }
            }
        });

        B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (B.isChecked()) {
                    button.setEnabled(true);
                }
            }
        });

        C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (C.isChecked()) {
                    button.setEnabled(true);
                }
            }
        });

        D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (D.isChecked()) {
                    button.setEnabled(true);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // stopCountdown sets the timer to null, so the check below always restarts a
                  // full 60 seconds for the next question.
                  stopCountdown();
                if(countDownTimer==null){
                    startTimer(60*1000);
                }
                CheckAnswer();
            }
        });

    }


    /**
     * Chains two POSTs: GetCurrentGamePlay yields the game id, name, daily limit and date, and for
     * each returned game GetQuestions fills listQuestion. The saved progress then decides which
     * question to show; Volley delivers both responses on the main thread, so views are updated
     * directly.
     */
    public void CheckQuestion() {
        String url = "http://api.example/QuizTimeApi.asmx/GetCurrentGamePlay";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        GameID = jsonObject.getString("GameID");
                        Quizename = jsonObject.getString("QuizeName");
                        setTitle("Quiz Name : " + Quizename);
                        MaxDailyQuestionLimit = jsonObject.getString("MaxDailyQuestionLimit");
                        Date = jsonObject.getString("Date");
                        // Saved in the login preferences for NewActivity and the final score
                        // upload; commit after each put writes synchronously.
                        editor.putString("GameID", GameID);
                        editor.commit();
                        editor.putString("Date", Date);
                        editor.commit();

                        String URL = "http://api.example/QuizTimeApi.asmx/GetQuestions";
                        // Issued inside the loop, so several returned games would each append
                        // their questions to the same list.
                        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        QuestionListModel listModel = new QuestionListModel(jsonObject.getString("Questions"),
                                                jsonObject.getString("OptionA"), jsonObject.getString("OptionB"),
                                                jsonObject.getString("OptionC"), jsonObject.getString("OptionD"),
                                                jsonObject.getString("Answer"));

                                        listQuestion.add(listModel);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // With no questions nothing is shown, and the button stays
                                // disabled as set at the end of CheckQuestion.
                                if (listQuestion.isEmpty()) {
                                    return;
                                }

                                myDataBase = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir() + "/" + DB_NAME, null);
                                // A row for this user, game and date means the game was started
                                // earlier that day; its count and score are restored so play
                                // resumes.
                                Cursor cursor = myDataBase.rawQuery(" SELECT * FROM "+TABLE_NAME+ " where userid = ? and  gameid = ? and gamedate = ?",
                                        new String[]{pref.getString("userid",""), GameID, Date});
                                if (cursor.moveToFirst()) {
                                    do {
                                        Ques = cursor.getString(2);
                                        rightAnswers = Integer.parseInt(cursor.getString(3));

                                        // A null questionnum is treated as zero questions
                                        // answered.
                                        if (Ques == null) {
                                            Ques = String.valueOf(0);
                                        }

                                    } while (cursor.moveToNext());

                                    next = Integer.parseInt(Ques);

                                    // With limit 10 and a saved count of 10 all questions are
                                    // done, so the result screen opens; otherwise next indexes the
                                    // question to resume, so a count of 3 shows the fourth
                                    // question as "4/10". parseInt throws if the limit is not
                                    // numeric.
                                    if (Integer.parseInt(MaxDailyQuestionLimit) == next) {
                                        Intent intent = new Intent(PlayQuiz.this, NewActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        textTotal.setText("  Questions");
                                        question.setText(listQuestion.get(next).getQuestions());
                                        A.setText(listQuestion.get(next).getOptionA());
                                        B.setText(listQuestion.get(next).getOptionB());
                                        C.setText(listQuestion.get(next).getOptionC());
                                        D.setText(listQuestion.get(next).getOptionD());
                                        textTotal.setText(textTotal.getText() + ":" + (next+1) + "/" + listQuestion.size());
                                    }
                                } else {
                                    // No saved row: start at the first question, with rightAnswers
                                    // still at its field value, zero on a fresh start.
                                    next = 0;
                                    textTotal.setText("  Questions");
                                    question.setText(listQuestion.get(next).getQuestions());
                                    A.setText(listQuestion.get(next).getOptionA());
                                    B.setText(listQuestion.get(next).getOptionB());
                                    C.setText(listQuestion.get(next).getOptionC());
                                    D.setText(listQuestion.get(next).getOptionD());
                                    textTotal.setText(textTotal.getText() + ":" + (next+1) + "/" + listQuestion.size());

                                }
                                cursor.close();
                                myDataBase.close();
                                // On the last question the button reads "Finish", which
                                // CheckAnswer uses to decide to upload the score.
                                if (next == listQuestion.size() - 1) {
                                    button.setText("Finish");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(PlayQuiz.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("GameID", GameID);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                        requestQueue.add(stringRequest);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlayQuiz.this, "Unable to connect", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        // Runs at once, before either response, so the button stays disabled until a question is
        // shown and an option is checked.
        button.setText("Next");
        button.setEnabled(false);
    }


    /**
     * Grades the checked option, saves progress, then either advances or finishes; the timer also
     * calls it when nothing is checked.
     */
    public void CheckAnswer() {
        // Keeps the list from being indexed past its end, for example when the timer fires after
        // the last answer or before any questions have loaded (size 0, next 0).
        if (next >= listQuestion.size()) {
            return;
        }
        String ans = null;
        // The tests run in order and the last checked one wins; with none checked, ans stays null.
        if (A.isChecked()) {
            ans = "A";
        }
        if (B.isChecked()) {
            ans = "B";
        }
        if (C.isChecked()) {
            ans = "C";
        }
        if (D.isChecked()) {
            ans = "D";
        }

        button.setEnabled(false);

        // equalsIgnoreCase(null) returns false, so an unanswered, timed-out question scores
        // nothing; "a" and "A" both match.
        if (listQuestion.get(next).getAnswer().equalsIgnoreCase(ans)) {
            rightAnswers++;
        }

        myDataBase = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir() + "/" + DB_NAME, null);
        Cursor cursor = myDataBase.rawQuery(" SELECT * FROM "+TABLE_NAME+ " where userid = ? and  gameid = ? and gamedate  = ?",
                new String[]{pref.getString("userid",""), GameID, Date});

        String sql;
        if (cursor.moveToFirst()) {
            do {
                Ques = cursor.getString(2);

            } while (cursor.moveToNext());

            // The index only advances while the saved count differs from the limit, so a count at
            // the limit is not pushed past it.
            if(!maxlimit.equals(Ques)){
                next++;
            }

           // The update also matches the session key from the game preferences, so a row saved
           // under another session is not changed.
           sql = "UPDATE QuizeStatus set " +
                    "  questionnum=? ,scorecard=? where userid=? " +
                    "and gameid=? and gamedate = ? and session=?;";
            myDataBase.execSQL(sql, new Object[]{next, rightAnswers, pref.getString("userid", ""),
                    GameID, Date, sharedPreferences_gameid.getString("session_key", "")});

        } else {
            // First answer for this user, game and date: answering question 0 correctly inserts
            // questionnum 1 and scorecard 1.
            next++;
           sql = "INSERT INTO QuizeStatus (userid,gameid,questionnum,scorecard,gamedate,session) values(?,?,?,?,?,?)";
            myDataBase.execSQL(sql, new Object[]{pref.getString("userid", ""), GameID, next,
                    rightAnswers, Date, sharedPreferences_gameid.getString("session_key", "")});
        }
        cursor.close();
        myDataBase.close();
        Log.d("hey(", "onClick: "+sql);

        // Clears the choice for the next question; since the button was disabled above, a new
        // option must be checked to answer again.
        radioGroup.clearCheck();
        // The label was set to "Finish" while the last question was shown, so this branch runs
        // after that question's answer is saved.
        if (button.getText().equals("Finish")) {

            if(timeValue==-1){
                countDownTimer.cancel();
            }

            myDataBase = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir() + "/" + DB_NAME, null);
            // Reads back the just-saved scorecard as the score to upload, matching the GameID
            // stored in the login preferences.
            Cursor cursor1 = myDataBase.rawQuery(" SELECT * FROM " + TABLE_NAME + " where userid = ? and  gameid = ? and gamedate = ?",
                    new String[]{pref.getString("userid", ""), pref.getString("GameID", ""), Date});
            if (cursor1.moveToFirst()) {
                do {
                    sc = Integer.parseInt(cursor1.getString(3));

                } while (cursor1.moveToNext());
            }
            cursor1.close();
            myDataBase.close();
            String url = "http://api.example/QuizTimeApi.asmx/InsertGame";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String res = jsonObject.getString("Result");

                            // Only a "Success" result opens the result screen and stops the timer;
                            // any other result leaves the player on this screen.
                            if (res.equals("Success")) {
                                Intent intent = new Intent(PlayQuiz.this, NewActivity.class);
                                startActivity(intent);
                                finish();
                                isCanceled  = true;
                                stopCountdown();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(PlayQuiz.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("UserID", pref.getString("userid", ""));
                    map.put("GameID", pref.getString("GameID", ""));
                    map.put("Score", String.valueOf(sc));

                    return map;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } else {
            // Shows the question at the advanced index, so after answering the 3rd of 10 it reads
            // "Questions: 4 / 10", and relabels the button for the last one.
            textTotal.setText("Questions");
            question.setText(listQuestion.get(next).getQuestions());
            A.setText(listQuestion.get(next).getOptionA());
            B.setText(listQuestion.get(next).getOptionB());
            C.setText(listQuestion.get(next).getOptionC());
            D.setText(listQuestion.get(next).getOptionD());
            textTotal.setText(textTotal.getText() + ": " + (next+1) + " / " + listQuestion.size());
            if (next == listQuestion.size() - 1) {
                button.setText("Finish");
            } else {
                button.setText("Next");
            }
        }
    }

    /**
     * Cancels and clears the timer; null is the signal the button handler uses to start a fresh
     * one.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;  // set CountDownTimer to null
        }
    }

    /**
     * Ticks every second and shows the remaining seconds. On expiry it starts a new 60-second
     * timer and submits the current state through CheckAnswer, so an idle player moves on each
     * minute.
     */
    private void startTimer(int millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {

                if(isCanceled){
                    cancel();
                }else{
                    // Seconds within the current minute: 59000 ms gives 59 - 0, shown as "59", and
                    // 60000 ms gives 60 - 60, shown as "00".
                    String seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    tym_textview.setText(seconds);
                }
            }

            public void onFinish() {
                countDownTimer=null;
                startTimer(60*1000);
                CheckAnswer();
            }
        }.start();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PlayQuiz.this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stopping the timer keeps its onFinish from calling CheckAnswer after the screen is left.
        stopCountdown();
    }
}
