package com.branoro.air.ui.version4.fragment;

/**
 * Told by a temperature page when the user set a temperature, and while the user is dragging
 * (controlling) or no longer is.
 */
public interface OnSetTempListener {

    void onSetTemp(float temp);

    /**
     * True when a drag starts; false when it ends, just before onSetTemp.
     */
    void updateControlling(boolean controlling);
}
