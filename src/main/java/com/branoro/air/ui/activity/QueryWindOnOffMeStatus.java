package com.branoro.air.ui.activity;

/**
 * The reply to the blowing and avoiding people query: whether each function is on.
 */
public class QueryWindOnOffMeStatus {
    public boolean onMeOpen;
    public boolean offMeOpen;
}
