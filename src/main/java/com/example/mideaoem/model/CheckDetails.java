/*
 * Summarises a check run: how many items were checked and how many were normal, counts for three
 * fault severities, the last check time as text, and a suggested description with an action code.
 * It is a BaseMessage subclass with plain getters and setters.
 */
package com.example.mideaoem.model;

import com.branoro.bean.BaseMessage;

public class CheckDetails extends BaseMessage {
    /**
     * These counters are independent ints; nothing here keeps normNum or the fault counts within
     * checkNum or makes them add up to it.
     */
    private int checkNum;
    private int normNum;
    private int seriousFault;
    private int generalFailure;
    private int minorFault;
    /**
     * Kept as an unparsed string, so whatever format the sender uses is passed through unchanged.
     */
    private String lastCheckTime;
    private String proposeDes;
    /**
     * Defaults to 0 until set; the class gives no meaning to particular values.
     */
    private int proposeAction;

    /**
     * Lists every field except lastCheckTime.
     */
    @Override
    public String toString() {
        return "CheckDetails [checkNum=" + checkNum
                + ", normNum=" + normNum
                + ", seriousFault=" + seriousFault
                + ", generalFailure=" + generalFailure
                + ", minorFault=" + minorFault
                + ", proposeDes=" + proposeDes
                + ", proposeAction=" + proposeAction + "]";
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getNormNum() {
        return normNum;
    }

    public void setNormNum(int normNum) {
        this.normNum = normNum;
    }

    public int getSeriousFault() {
        return seriousFault;
    }

    public void setSeriousFault(int seriousFault) {
        this.seriousFault = seriousFault;
    }

    public int getGeneralFailure() {
        return generalFailure;
    }

    public void setGeneralFailure(int generalFailure) {
        this.generalFailure = generalFailure;
    }

    public int getMinorFault() {
        return minorFault;
    }

    public void setMinorFault(int minorFault) {
        this.minorFault = minorFault;
    }

    public String getProposeDes() {
        return proposeDes;
    }

    public void setProposeDes(String proposeDes) {
        this.proposeDes = proposeDes;
    }

    public int getProposeAction() {
        return proposeAction;
    }

    public void setProposeAction(int proposeAction) {
        this.proposeAction = proposeAction;
    }
}
