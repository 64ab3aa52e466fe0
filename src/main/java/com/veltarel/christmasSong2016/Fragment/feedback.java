/*
 * Shows a feedback form whose send button trims the typed text, refuses it with a toast when
 * nothing is left, and otherwise starts a sendfeedback task with it. The task reads the stored
 * user id on a background thread and posts the id and message as form fields through the
 * fragment's JSONParser. It then reports the outcome on the UI thread with a toast. The EditText
 * is kept in a field so that onPostExecute, which runs later, can clear it after a success.
 */
package com.veltarel.christmasSong2016.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veltarel.christmasSong2016.R;
import com.veltarel.christmasSong2016.java.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that takes a feedback message and posts it with the stored user id.
 */
public class feedback extends Fragment {
    EditText edtfeedback;
    Button btnsend;
    /**
     * Every sendfeedback task of this fragment posts through this one parser.
     */
    public JSONParser jsonParser = new JSONParser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback, container, false);
        edtfeedback = (EditText) view.findViewById(R.id.edtfeedback);
        btnsend = (Button) view.findViewById(R.id.btnsend);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a message of only spaces, such as two blanks, counts as empty and
                // is never sent.
                String message = edtfeedback.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(getActivity(), "Please write your feedback", Toast.LENGTH_SHORT).show();
                } else {
                    // Each send builds a new task, since an AsyncTask instance can be executed
                    // only once.
                    new sendfeedback().execute(message);
                }
            }
        });
        return view;
    }

    /**
     * Posts the message with the user id off the UI thread, then tells the user how it went.
     */
    public class sendfeedback extends AsyncTask<String, String, JSONObject> {

        protected JSONObject doInBackground(String... params) {
            SharedPreferences di = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
            // "1" is sent as user_id when none has been stored, as garbaplay does.
            String uid = di.getString("user_id", "1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", uid));
            // params[0] is the trimmed message handed to execute, so the server receives the
            // fields user_id and feedback.
            nameValuePairs.add(new BasicNameValuePair("feedback", params[0]));
            // makeHttpRequest answers null on any failure, and onPostExecute treats that as a
            // failed send.
            return jsonParser.makeHttpRequest("http://api.festivalapps.example/christmas/insertfeedback", "POST", nameValuePairs);
        }

        protected void onPostExecute(JSONObject result) {
            // Any parsed JSON object counts as success; its contents are not inspected.
            if (result != null) {
                Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                // The text is cleared only on success, so after a failure it stays in place for
                // another try.
                edtfeedback.setText("");
            } else {
                Toast.makeText(getActivity(), "Feedback could not be sent", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
