/*
 * Lets the user edit a scene name that arrives in the "name" extra. When the user taps the
 * top-right Done text, the edited text goes back through setResult with RESULT_OK under the same
 * "name" key. Names shorter than 4 or longer than 30 characters get a failure dialog instead.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class EditSceneNameActivity extends JBaseActivity {
    public static final int ON_EDITSCENENAMEACTIVITY_RESULT = 1020;
    private EditText et_name;
    private ImageView iv_delect;
    private String name;
    @Override
    public void initBar() {
        initTitle(R.string.str_edit_scene_name);
        initTopLeft(true,R.drawable.icon_back);
        initTopRight(true,1,R.string.done);
    }

    @Override
    public void initView() {
        name = getIntent().getStringExtra("name");
        et_name = (EditText) findViewById(R.id.et_name);
        iv_delect = (ImageView) findViewById(R.id.iv_delect);
        // The clear icon only empties the field, and the short-name check on Done then catches the
        // empty text.
        iv_delect.setOnClickListener(view -> et_name.setText(""));
        // The incoming name fills the field, and its length puts the cursor after the last
        // character, so typing appends to it.
        et_name.setText(name);
        et_name.setSelection(name.length());
        showSoftInputFromWindow(this, et_name);
    }

    /**
     * Focus is requested first so the keyboard has a target, and SOFT_INPUT_STATE_ALWAYS_VISIBLE
     * then asks the window to show the keyboard whenever it gains focus.
     */
    public  static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.layout_top_right_text){
            String str = et_name.getText().toString();
            // The upper limit is tested first, so a 31-character name gets the too-long message
            // and never reaches the lower check.
            if (str.length() > 30) {
                showErrorDialog(getString(R.string.please_input_less_than_30_characters_for_the_scenario_name));
                return;
            }
            // Rejects names of 3 characters or fewer, so at least 4 are needed; the same limit
            // shows on empty input.
            if (str.length() <= 3) {
                showErrorDialog(getString(R.string.please_input_more_than_3_characters_for_the_scene_name));
                return;
            }
            // The activity closes only after both checks pass, and the caller reads the edited
            // text from the "name" extra of this result intent.
            Intent intent = new Intent();
            intent.putExtra("name", str);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    /**
     * Shows a failure dialog with the given message, and its OK button only cancels the dialog, so
     * the user stays on the edit screen.
     */
    private void showErrorDialog(String meg) {
        final CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(meg);
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> dialog.cancel());
        builder.create().show();
    }
    @Override
    public int setLayout() {
        return R.layout.activity_edit_scene_name;
    }
}
