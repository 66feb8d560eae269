package com.branoro.air.ui.event;

/**
 * EventBus message between screens; msg is the code the subscribers switch on (for example 10010
 * scene created, 10013 temperature unit or weather changed, 10014/10017 location, 10015 log out,
 * 10016 privacy prompt).
 */
public class MessageEvent {

    /**
     * Final, so no subscriber can change the code that others receive.
     */
    public final int msg;

    public MessageEvent(int msg) {
        this.msg = msg;
    }
}
