package com.branoro.air.ui.version4.action;

import android.view.View;

/**
 * The base steps of the newer fragments: those of every base screen, and they listen to the
 * clicks of their own views.
 */
public interface IBaseAction extends com.branoro.ac.oversea.common.IBaseAction, View.OnClickListener {
}
