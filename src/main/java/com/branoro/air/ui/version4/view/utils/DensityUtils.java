package com.branoro.air.ui.version4.view.utils;

import com.branoro.ai.aircondition.tools.DensityUtil;

/**
 * The density helper under the name the version 4 views use: DensityUtil's dip2px.
 */
public class DensityUtils extends DensityUtil {
}
