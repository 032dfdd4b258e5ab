/*
 * Asks the user for one line of text. The caller passes TITLE, MESSAGE, MINLEN, MAXLEN and DEFVAL
 * extras, and OK returns the trimmed text under both TEXT and VALUE, along with a copy of the
 * caller's extras. Back and Cancel return RESULT_CANCELED, and an empty entry falls back to the
 * default value.
 */
package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class QueryUserForOneValue extends GeoBaseActivity implements View.OnClickListener {

    private String title = "";
    private String message = "";
    /**
     * Length bounds are inclusive and default to 1 through 64 characters when the extras are
     * absent.
     */
    private int minLength = 1;
    private int maxLength = 64;
    private String defaultValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_user_for_one_value);

        final Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("TITLE");
            message = intent.getStringExtra("MESSAGE");
            minLength = intent.getIntExtra("MINLEN", 1);
            maxLength = intent.getIntExtra("MAXLEN", 64);
            defaultValue = intent.getStringExtra("DEFVAL");
            // A missing DEFVAL becomes empty so that the length checks and setSelection below
            // never meet null.
            if (defaultValue == null) defaultValue = "";
        } else {
            title = "?TITLE?";
            message = "?MESSAGE?";
            minLength = 1;
            maxLength = 64;
            defaultValue = "";
        }


        TextView titleTV = findViewById(R.id.textViewTitle);
        TextView msgTV = findViewById(R.id.textViewMsg);
        titleTV.setText(title);
        msgTV.setText(message);

        final EditText editText = findViewById(R.id.editText);
        editText.setText(defaultValue);

        // Posted so it runs after onCreate, placing the cursor at the end of the default text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(defaultValue.length());
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.btn_back || id == R.id.button_cancel) {

            setResult(RESULT_CANCELED);
            finish();

        }
        else if (id == R.id.button_ok) {

            final EditText editText = findViewById(R.id.editText);
            String resultValue = editText.getText().toString().trim();
            int length = resultValue.length();
            // Blank or whitespace-only input is replaced by the default; with DEFVAL "abc", an
            // empty field returns "abc" and is then checked against the bounds.
            if (length == 0) {
                resultValue = defaultValue;
                length = resultValue.length();
            }
            // With the defaults, 1 to 64 characters pass; a length outside the bounds leaves the
            // screen open with no message, and an empty default with MINLEN 1 cannot pass.
            boolean valueOK = length >= minLength && length <= maxLength;
            if (valueOK) {
                Intent intent = new Intent();
                Bundle bundle = getIntent().getExtras();
                // Copies the caller's extras into the result so it can tell which query answered.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.putExtra("TEXT", resultValue);
                // Stored under both keys with the same value.
                intent.putExtra("VALUE", resultValue);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
}
