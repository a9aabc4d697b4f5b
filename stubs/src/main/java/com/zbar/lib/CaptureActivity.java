// Stand-in for the zbar QR scanner screen com.zbar.lib.CaptureActivity (a vendor file, not a
// registry package). No camera scanning here: the code is typed in, and OK returns it the way the
// scanner does, result code 1 with the extra "SN". Back returns nothing.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    /** The result code and extra name the starter reads. */
    int resultCode = 1;
    String resultExtra = "SN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText code = new EditText(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(code.getText())) {
                setResult(resultCode, new Intent().putExtra(resultExtra, code.getText().toString().trim()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
