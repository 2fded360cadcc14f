/*
 * Shows the list of quiz winners. On creation it sends one POST to the quiz service's GetWinners
 * method and parses the JSON array reply into WinnerModelClass rows. It then hands those rows to a
 * WinnerAdapter inside a vertical RecyclerView. The request runs on a Volley queue, so the adapter
 * is attached only when the reply arrives back on the main thread. Any menu item acts like Back.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draleBex.hcakerwilll.thequiz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds the rows in reply order; the response listener fills it before the adapter is built
     * from it.
     */
    ArrayList<WinnerModelClass> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);
        setTitle("Winners");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String url = "http://api.example/QuizTimeApi.asmx/GetWinners";
        // Sends no form fields; the reply is expected to be a JSON array of objects with string
        // fields Gift, UserName, WinDate, GameID and RewardPosition.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The constructor takes gift, user name, date, game id and position in
                        // that order. A missing key throws JSONException, which ends the loop.
                        list.add(new WinnerModelClass(jsonObject.getString("Gift"), jsonObject.getString("UserName"),
                                jsonObject.getString("WinDate"), jsonObject.getString("GameID"),
                                jsonObject.getString("RewardPosition")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so rows read before it are still shown; an
                // empty array gives an empty list.
                recyclerView.setAdapter(new WinnerAdapter(list, WinnerActivity.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item goes back, not only the up arrow.
        WinnerActivity.this.onBackPressed();
        return true;
    }
}
