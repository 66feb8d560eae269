/*
 * Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity), which no registry serves:
 * this build has no camera scanner, so the screen closes at once and returns no scan.
 */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
