// Stand-in for the ZXing camera scanner screen (MipcaActivityCapture): no camera decoding; offers typing the point code instead.
package com.zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorletro.steel.activity.BaseActivity;
import com.lorletro.steel.activity.HandPointexchangdeActivity;

// By default it returns no scan result; the hand input screen closes it when a code is sent.
// With the system property steel.scan.result set, it answers at once as a camera scan of that text would.
public class MipcaActivityCapture extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = System.getProperty("steel.scan.result");
        if (scanned != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", scanned));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        Button handInput = new Button(this);
        handInput.setText("手动输入积分码");
        handInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MipcaActivityCapture.this, HandPointexchangdeActivity.class));
            }
        });
        root.addView(handInput);
        setContentView(root);
    }
}
