/*
 * Shows the result of the current quiz game for the signed-in user. It reads the progress that
 * PlayQuiz saved in the local SQLite table, using the user, game and date keys PlayQuiz stored in
 * the "userlogin" preferences. onCreate does all the work in order: bind views, warn if offline,
 * fill the right, wrong and total labels from the local row, then post the user id to the
 * score-board endpoint and cache the returned score in the "gameidsharedpref" preferences. The
 * options menu and the offline dialog only send the user back or to system settings.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends AppCompatActivity {
    TextView textViewRight,textViewWrong,textViewQuestion;
    CardView  cardView;
    TextView txt_username;
    /**
     * pref holds login data (userid, username, GameID, Date); sharedPreferences_gameid holds game
     * data and receives the score returned by the server.
     */
    SharedPreferences pref,sharedPreferences_gameid;
    SharedPreferences.Editor editor,editor_sharedprefrence_gameid;

    int sc=0;
    private static final String TABLE_NAME = "QuizeStatus";

    /**
     * Same database file name and table as PlayQuiz, which creates the table; both open the file
     * from the app's files directory.
     */
    private static String DB_NAME = "QuizeTime9";
    private SQLiteDatabase myDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        pref=getSharedPreferences("userlogin",MODE_PRIVATE);
        editor=pref.edit();
        setTitle("Quiz Result");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences_gameid = getSharedPreferences("gameidsharedpref", Context.MODE_PRIVATE);
        editor_sharedprefrence_gameid  = sharedPreferences_gameid.edit();
        textViewRight=findViewById(R.id.rightanswer);
        textViewWrong=findViewById(R.id.wrong_answer);
        textViewQuestion=findViewById(R.id.totalquestion);
        txt_username=findViewById(R.id.txt_username);
        cardView=findViewById(R.id.cardviewCong);
        cardView.setCardBackgroundColor(getResources().getColorStateList(R.color.deepOrange));
       // The dialog only warns; the local read and the network request below still run when
       // offline.
       if(!Login.isNetworkStatusAvialable (getApplicationContext())) {
           createNetErrorDialog();
            }
        myDataBase = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir()+"/"+DB_NAME, null);
        // Columns follow the order of PlayQuiz's CREATE TABLE, so index 2 is questionnum
        // (questions answered) and index 3 is scorecard (right answers).
        Cursor cursor = myDataBase.rawQuery(" SELECT * FROM "+TABLE_NAME+ " where userid = ? and  gameid = ? and gamedate = ?;",
                new String[]{pref.getString("userid",""), pref.getString("GameID",""), pref.getString("Date","")});

        if(cursor.moveToFirst()){
            do {
                    // Each matching row appends to the label's existing text, so the labels show
                    // one clean value only when there is one row per user, game and date.
                    textViewRight.setText(textViewRight.getText()+" : "+cursor.getString(3));

                    // Wrong answers are derived, not stored: with questionnum 10 and scorecard 7
                    // the label gets " : 3". Integer.parseInt throws NumberFormatException if
                    // either column is null or non-numeric.
                    textViewWrong.setText(textViewWrong.getText()+" : "+ (Integer.parseInt(cursor.getString(2))-Integer.parseInt(cursor.getString(3))));
                    textViewQuestion.setText(textViewQuestion.getText()+" : "+cursor.getString(2));
                        pref=getSharedPreferences("userlogin",MODE_PRIVATE);
                        editor=pref.edit();
                        txt_username.setText(pref.getString("username",""));
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDataBase.close();

        String url = "http://api.example/QuizTimeApi.asmx/GetMyScoreBoardGame";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray= new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        // Every array element writes the same key, so only the last element's
                        // Score remains; commit writes synchronously on the main thread.
                        editor_sharedprefrence_gameid.putString("textscore_key", jsonObject.getString("Score"));
                        editor_sharedprefrence_gameid.commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown; the labels filled from the local row stay as they are.
                Toast.makeText(NewActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map = new HashMap<>();
                map.put("UserID", pref.getString("userid",""));
                return map;
            }
        };

        // A new queue is created for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NewActivity.this.onBackPressed();
        return true;
    }

    /**
     * Cancelable, so back or an outside tap dismisses it; Settings opens the wireless settings
     * screen and Cancel just closes the dialog.
     */
    protected void createNetErrorDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(
                "You need internet connection for this app. Please turn on mobile network or Wi-Fi in Settings.")
                .setTitle("Unable to connect")
                .setCancelable(true)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }
                );
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

}
