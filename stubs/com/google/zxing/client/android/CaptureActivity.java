/*
 * Lays out a code field and then an OK button; tests reach them as children 0 and 1, in that
 * order.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera barcode scanner (a device this host does not have): the user types the
 * code; OK finishes with RESULT_OK and the text in the extra "result", Back cancels.
 */
public class CaptureActivity extends Activity {
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeInput = new EditText(this);
        codeInput.setHint("输入条码或二维码内容");
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("result", codeInput.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(codeInput);
        layout.addView(okButton);
        setContentView(layout);
    }
}
