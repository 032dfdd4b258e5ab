/*
 * Takes a registration code typed on an on-screen hex keypad, sends it to the receiver through the
 * command queue and reports the result. bindViews wires the keys and fills the device info rows,
 * and the TextWatcher added in onCreate inserts dashes as the code grows. registerDevice strips
 * those dashes and queues the command. Results arrive as CommandResult events: NAK_4 shows a
 * failure toast, while AllCmdsSent_3 shows success, queues reset commands and closes the screen.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.bratania.base.AppHelper;
import com.bratania.base.AppId;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LoadingDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.v4.R;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.CommandEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstrumentRegisterSetActivity extends GeoEventBaseActivity implements View.OnClickListener
{

    private EditText_new codeEdit;
    /**
     * Length and text of the field as captured by beforeTextChanged just before each edit.
     */
    int lastLength = 0;
    private String previousText = "";
    /**
     * Created on demand by setRegistering and set back to null when dismissed.
     */
    private LoadingDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instrument_register);
        bindViews();
        codeEdit = (EditText_new) findViewById(R.id.edittext_register_Result);
        codeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() < lastLength && previousText.endsWith(" "))
                {
                    previousText = previousText.substring(0, lastLength - 2);
                    codeEdit.setText(previousText);
                    codeEdit.setSelection(previousText.length() - 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                previousText = codeEdit.getText().toString();
                lastLength = previousText.length();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Acts only when the text grew. At lengths 5, 10, 15 and so on, a dash goes in
                // before the last character: typing the fifth character of "ABCDE" gives "ABCD-E",
                // and the tenth, "ABCD-EFGHI", gives "ABCD-EFGH-I". The code thus reads as groups
                // of four joined by dashes.
                if (lastLength < codeEdit.getText().toString().length())
                {
                    String newText = codeEdit.getText().toString();
                    if (newText.length() >= 5)
                    {
                        if ((newText.length() - 5) % 5 == 0)
                        {
                            String last = newText.substring(newText.length() - 1);
                            String begin = newText.substring(0, newText.length() - 1);
                            // This setText runs the watcher again. beforeTextChanged records
                            // length 5, the new length 6 gives (6 - 5) % 5 = 1, so no further dash
                            // is added and the recursion ends.
                            codeEdit.setText(begin + "-" + last);
                            // begin.length() + 2 puts the cursor at the end, just after the moved
                            // character.
                            codeEdit.setSelection(begin.length() + 2);
                        }
                    }
                }
            }
        });
    }

    private void bindViews()
    {
        Button button = (Button) findViewById(R.id.btn_Register);
        if (button != null)
        {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.btn_back);
        if (button != null)
        {
            button.setOnClickListener(this);
        }
        findViewById(R.id.btn_hex_0).setOnClickListener(this);
        findViewById(R.id.btn_hex_1).setOnClickListener(this);
        findViewById(R.id.btn_hex_2).setOnClickListener(this);
        findViewById(R.id.btn_hex_3).setOnClickListener(this);
        findViewById(R.id.btn_hex_4).setOnClickListener(this);
        findViewById(R.id.btn_hex_5).setOnClickListener(this);
        findViewById(R.id.btn_hex_6).setOnClickListener(this);
        findViewById(R.id.btn_hex_7).setOnClickListener(this);
        findViewById(R.id.btn_hex_8).setOnClickListener(this);
        findViewById(R.id.btn_hex_9).setOnClickListener(this);
        findViewById(R.id.btn_hex_a).setOnClickListener(this);
        findViewById(R.id.btn_hex_b).setOnClickListener(this);
        findViewById(R.id.btn_hex_c).setOnClickListener(this);
        findViewById(R.id.btn_hex_d).setOnClickListener(this);
        findViewById(R.id.btn_hex_e).setOnClickListener(this);
        findViewById(R.id.btn_hex_f).setOnClickListener(this);
        findViewById(R.id.btn_hex_f1).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // The two app ids fill the info rows differently. This one shows the instrument port, the
        // feature list and the expiry date; the other shows the device name and the expiry date.
        if (AppHelper.appId == AppId.APP_ID_BRATANIA)
        {
            setTextViewText(R.id.header_text_view, getString(R.string.btn_register));
            setTextViewText(R.id.textView3, getString(R.string.lbl_gnssserialno));
            setTextViewText(R.id.textView4, getString(R.string.lbl_gnssfeatures));
            setTextViewText(R.id.textView_register_time, getString(R.string.textview_register_time));
            setTextViewText(R.id.edittext_instrument_port,
                            ReceiverProtocol.getInstance().deviceInfo.instrument.port);
            setTextViewText(R.id.edittext_gnssfeatures,
                            ReceiverProtocol.getInstance().deviceInfo.instrument.features);
            setTextViewText(R.id.edittext_register_time,
                            ReceiverProtocol.getInstance().deviceInfo.expireDate.toString());
        }
        else
        {
            setTextViewText(R.id.header_text_view, getString(R.string.title_instrument_register));
            setTextViewText(R.id.edittext_instrument_port, ReceiverProtocol.getInstance().deviceInfo.deviceName);
            setTextViewText(R.id.textView4, getString(R.string.textview_register_time));
            setTextViewText(R.id.edittext_register_time,
                            ReceiverProtocol.getInstance().deviceInfo.expireDate.toString());
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_Register)
        {
            registerDevice();
        }
        else if (v.getId() == R.id.btn_back)
        {
            finish();
        }
        else if (v.getId() == R.id.btn_hex_f1)
        {
            // The backspace key deletes the one character before the cursor and does nothing when
            // the cursor is at the start.
            int index = codeEdit.getSelectionStart();
            if (index > 0)
            {
                Editable editable = codeEdit.getText();
                editable.delete(index - 1, index);
                codeEdit.setSelection(index - 1);
            }
        }
        else
        {
            int index = codeEdit.getSelectionStart();
            Editable editable = codeEdit.getText();
            // Every other key inserts its view tag at the cursor, and the TextWatcher then adds
            // dashes as needed.
            editable.insert(index, (CharSequence) v.getTag());
        }
    }

    private void registerDevice()
    {
        // An empty field only shows a toast; no command is built.
        if (codeEdit.getText().toString().isEmpty())
        {
            showToastWithGravity(R.string.toast_registration_code_null, Gravity.NO_GRAVITY, false);
            return;
        }
        // Dashes are removed so only the typed characters reach CommandFactory.
        String registerCode = codeEdit.getText().toString().replace("-", "");
        ArrayList commands = CommandFactory.getInstance().buildStringCommand(registerCode);
        if (commands != null)
        {
            CommandQueue.getInstance().setCommands(commands);
            // setCommands loads the new list and processHead starts sending it; the outcome comes
            // back through onEventMainThread.
            CommandQueue.getInstance().processHead();
        }
        setRegistering(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommandEvents.CommandResult result)
    {
        if (result == null)
        {
            return;
        }

        switch (result.getStatus())
        {
            case NAK_4:
                showToastWithGravity(R.string.toast_device_register_failed, Gravity.CENTER, false);
                setRegistering(false);
                break;

            case AllCmdsSent_3:
                showToastWithGravity(R.string.toast_device_register_success, Gravity.CENTER, false);
                setRegistering(false);
                // After a successful registration the reset commands are queued before the screen
                // closes.
                ArrayList commands = CommandFactory.getInstance().buildResetCommands();
                if (commands != null)
                {
                    CommandQueue.getInstance().setCommands(commands);
                    CommandQueue.getInstance().processHead();
                }
                finish();
                break;
        }
    }

    /**
     * true shows the progress dialog, creating it if needed. false dismisses it and clears the
     * field, so the next registration builds a new one.
     */
    private void setRegistering(boolean isRegistering)
    {
        if (isRegistering)
        {
            if (progressDialog == null)
            {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.show(R.string.string_instrument_registering);
        }
        else
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
