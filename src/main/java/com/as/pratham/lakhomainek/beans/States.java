/*
 * Carries one state's id and name as Strings, Serializable so it can be put into an Intent or
 * Bundle.
 */
package com.as.pratham.lakhomainek.beans;

import java.io.Serializable;

public class States implements Serializable {
    String state_id;
    String state_name;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public States() {
    }

    public States(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
