package com.branoro.ac.oversea.common;

/**
 * The life-cycle steps and the message helpers that the base screens and fragments of both
 * versions share.
 */
public interface IBaseAction {

    void initBar();

    void initView();

    void loadData();

    void refresh();

    void showToast(String text);

    void showToast(int resId);

    void postShowToast(String text);

    void postShowToast(int resId);

    void printLog(String msg);

    void printLog(String tag, String msg);
}
