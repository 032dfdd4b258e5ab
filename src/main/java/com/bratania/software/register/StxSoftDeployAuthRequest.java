/*
 * Sends registration details taken from intent extras to the license server on a worker thread and
 * returns the outcome as an activity result. The worker builds the request query, follows one 301,
 * 302 or 303 redirect by hand, and posts the response lines to a handler as message 1, or message
 * 2 on an I/O error. The handler reads a status line and a message line and checks any "AC:"
 * activation code locally. It finishes with RESULT_OK only when an accepted code remains.
 */
package com.bratania.software.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bratania.cube.v4.R;
import com.bratania.software.UpdateUrlBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * An empty activity that sends the registration data to the license server
 * and returns the received activation code.
 */
public class StxSoftDeployAuthRequest extends Activity {

    private String waitTitle = "";
    private String waitMessage = "";
    private String[] extraKeys = null;
    private String[] extraValues = null;
    private Thread workerThread;

    @SuppressLint("HandlerLeak")
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    ArrayList<String> reg = bundle.getStringArrayList("reg");
                    String status = "";
                    String message = "";
                    String ac = "";
                    // Line one is the status and line two the message; missing lines leave them
                    // empty.
                    if (reg != null && reg.size() > 0) {
                        status = reg.get(0);
                    }
                    if (reg != null && reg.size() > 1) {
                        message = reg.get(1);
                    }
                    // A success reply carries the code after "AC:"; it is checked against this
                    // device's serial and purchase code before it is accepted.
                    if (status.equalsIgnoreCase("**SUCCEEDED**") && message.startsWith("AC:")) {
                        ac = message.substring(3);
                        message = "";
                        status = "";
                        Date[] date = new Date[1];

                        PurchaseCodeValidator.ValidationResult res = PurchaseCodeGenerator.deriveCode(
                                lookupExtra("SERIAL"),
                                lookupExtra("PC"),
                                ac,
                                date);

                        // Retail, limited and timed results fall through with status and message
                        // empty, which finishWithResult treats as success.
                        switch (res) {
                            case kcrNotValid:
                                status = "**FAILED**";
                                message = "Invalid purchase code";
                                ac = "";
                                break;

                            case kcrExpired:
                                status = "**FAILED**";
                                message = "Purchase code expired";
                                ac = "";
                                break;

                        }
                        finishWithResult(status, message, ac);
                    } else {
                        // Any other reply is a failure, and an empty status is replaced so the
                        // caller always receives a failure status.
                        if (status.isEmpty())
                            status = "**FAILED**";
                        finishWithResult(status, message, "");
                    }
                    break;

                case 2:
                    finishWithResult("*NO INTERNET*", "", "");
                    break;
            }
        }
    };

    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                UpdateUrlBuilder.UpdateRequest request =
                        UpdateUrlBuilder.createUpdateRequest(UpdateUrlBuilder.UpdateKind.lidLicenseManager);
                // Each field is URL-encoded as UTF-8; absent extras become empty strings through
                // lookupExtra.
                request.query = request.query + "&pc=" + URLEncoder.encode(LicenseCodeChecker.formatCode(lookupExtra("PC"), false, 0), "utf-8");
                request.query = request.query + "&ds=" + URLEncoder.encode(lookupExtra("SERIAL"), "utf-8");
                request.query = request.query + "&n1=" + URLEncoder.encode(lookupExtra("NAME"), "utf-8");
                request.query = request.query + "&n2=" + URLEncoder.encode(lookupExtra("SURNAME"), "utf-8");
                request.query = request.query + "&n3=" + URLEncoder.encode(lookupExtra("COMPANY"), "utf-8");
                request.query = request.query + "&a1=" + URLEncoder.encode(lookupExtra("ADDRESS1"), "utf-8");
                request.query = request.query + "&a2=" + URLEncoder.encode(lookupExtra("ADDRESS2"), "utf-8");
                request.query = request.query + "&a3=" + URLEncoder.encode(lookupExtra(""), "utf-8");
                request.query = request.query + "&a4=" + URLEncoder.encode(lookupExtra("COUNTRY"), "utf-8");
                request.query = request.query + "&em=" + URLEncoder.encode(lookupExtra("EMAIL"), "utf-8");
                request.query = request.query + "&ph=" + URLEncoder.encode(lookupExtra("PHONE"), "utf-8");

                URL url = new URL(request.toUrl());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Redirects are handled by hand and only once: the Location header replaces the
                // base URL and a new connection is opened with the same query.
                con.setInstanceFollowRedirects(false);
                con.connect();
                int resCode = con.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_MOVED_PERM || resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    request.baseUrl = con.getHeaderField("Location");
                    con.disconnect();
                    url = new URL(request.toUrl());
                    con = (HttpURLConnection) url.openConnection();
                }
                // When no redirect occurred the connection is already connected, and this call has
                // no effect.
                con.connect();

                InputStream is = con.getInputStream();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(isReader);
                String str;
                ArrayList<String> list = new ArrayList<>(4);

                // All response lines are kept in order, although the handler reads only the first
                // two.
                while ((str = bufferedReader.readLine()) != null) {
                    list.add(str);
                }
                is.close();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("reg", list);
                msg.what = 1;
                msg.setData(bundle);
                responseHandler.sendMessage(msg);
            } catch (IOException e) {
                // A network failure is reported as message 2, which finishes with the no-internet
                // status.
                responseHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }


        }
    };

    /**
     * Case-insensitive linear search over the parallel key and value arrays from the intent;
     * returns the value at the matching position, or an empty string when no key matches.
     */
    private String lookupExtra(String key) {
        int idx = 0;
        for (String k : extraKeys) {
            if (k.equalsIgnoreCase(key)) {
                return extraValues[idx];
            }
            idx++;
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_sendmail_layout);
        Intent intent = getIntent();


        waitTitle = intent.getStringExtra("{69A11157-B0F2-4238-8CEA-B390F4B8539C}");
        if (waitTitle == null || waitTitle.isEmpty()) {
            waitTitle = "Please wait";
        }
        waitMessage = intent.getStringExtra("{2B6BB590-9EB5-47D3-8A05-89D93DFA613C}");
        if (waitMessage == null || waitMessage.isEmpty()) {
            waitMessage = "Registering";
        }

        // Keys and values are parallel arrays, and lookupExtra relies on their order matching.
        extraKeys = intent.getStringArrayExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}");
        extraValues = intent.getStringArrayExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}");

        if (!startRequest()) {
            finishWithResult("Failed", "", "");
        }
    }

    /**
     * Returns false only if creating or starting the thread throws; the request outcome arrives
     * later through the handler.
     */
    private boolean startRequest() {
        try {
            workerThread = new Thread(requestRunnable);
            workerThread.start();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success means an empty status and message with a non-empty code. Only then are the code and
     * the original extras returned with RESULT_OK; otherwise RESULT_CANCELED carries the status
     * and message.
     */
    private void finishWithResult(String status, String message, String ac) {
        Intent intent = new Intent();
        intent.putExtra("{09CD542A-C42B-4F5B-B4C8-8C511837E16E}", status);
        intent.putExtra("{64408314-D213-48F1-81EE-B0089303F6D8}", message);

        if (status.isEmpty() && message.isEmpty() && !ac.isEmpty()) {
            intent.putExtra("ac", ac);
            if (extraKeys != null && extraValues != null) {
                intent.putExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}", extraKeys);
                intent.putExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}", extraValues);
            }

            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
