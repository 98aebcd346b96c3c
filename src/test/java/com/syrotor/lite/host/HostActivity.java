package com.syrotor.lite.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/** The test host app's screen: one button, with an id from the app's R. */
public class HostActivity extends Activity {
    public int clicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setId(R.id.send_button);
        button.setText("Send");
        button.setOnClickListener(view -> clicks++);
        setContentView(button);
    }
}
