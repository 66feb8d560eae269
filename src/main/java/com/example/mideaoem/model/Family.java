package com.example.mideaoem.model;

/**
 * A home as the cloud creates it: its id and number.
 */
public class Family {

    /**
     * These are written by setters only; toString is the one place that reads them.
     */
    private String id;
    private String number;

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "Family [id=" + id + ", number=" + number + "]";
    }
}
