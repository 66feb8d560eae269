/*
 * Stand-in for the chat screen of the absent in-house chat module (meisdk): an empty screen. The
 * chat feature is off (R.bool.isMeiChatEnable), so the home screen does not open it.
 */
package com.branoro.ac.meisdk.ui;

import android.app.Activity;

public class ChatActivityNew extends Activity {
}
