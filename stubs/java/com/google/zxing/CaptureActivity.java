/*
 * Plain stand-in for the barcode scanner's CaptureActivity, written from this app's calls; not
 * the library's code. No camera is used: a text field and a "确定" button take its place. The
 * screens start it with the String extra "panpass.intent.params4" ("1" stock-in, "2" return,
 * "3" sale or gift codes, "4" stocktake, "5" consumer return) and re-read
 * GVariables.getInstance().getCodelistN() in onResume; each code typed and confirmed is added to
 * that list, as a scan adds it, and the field is cleared for the next one. Back returns to the
 * screen that started it.
 */
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;

import java.util.List;

public class CaptureActivity extends Activity {

    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setId(android.R.id.edit);
        codeText.setSingleLine(true);
        layout.addView(codeText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCode();
            }
        });
        layout.addView(confirm, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void addCode() {
        String code = codeText.getText().toString().trim();
        List<String> codes = codeList(getIntent().getStringExtra(Config.INTENT_PARAMS4));
        if (code.length() == 0 || codes == null) {
            return;
        }
        codes.add(code);
        codeText.setText("");
    }

    /** The GVariables list the starting screen reads for this work state. */
    private static List<String> codeList(String workState) {
        GVariables variables = GVariables.getInstance();
        if ("1".equals(workState)) {
            return variables.getCodelist1();
        } else if ("2".equals(workState)) {
            return variables.getCodelist2();
        } else if ("3".equals(workState)) {
            return variables.getCodelist3();
        } else if ("4".equals(workState)) {
            return variables.getCodelist4();
        } else if ("5".equals(workState)) {
            return variables.getCodelist5();
        }
        return null;
    }
}
