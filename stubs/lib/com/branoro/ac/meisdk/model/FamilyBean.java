/*
 * Stand-in for the family bean of the absent in-house chat module (meisdk): the family the chat
 * is set up with.
 */
package com.branoro.ac.meisdk.model;

public class FamilyBean {
    private String familyId;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
