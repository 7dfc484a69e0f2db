/*
 * Holds one partner organisation's details as seven strings, such as org_id, org_name and
 * state_id, each with a matching getter and setter. Nothing is checked or converted: setters store
 * the value as given and fields start null. Because the fields are package-private, code in the
 * same package can also read or write them without the accessors.
 */
package com.as.pratham.lakhomainek.beans;

public class PrathamPartner {
    String org_id;
    String org_name;
    String org_contct_number;
    String org_point_person;
    String org_email;
    String org_noof_leve2;
    String state_id;

    /**
     * Returns whatever was last set, or null if the setter was never called.
     */
    public String getOrg_noof_leve2() {
        return org_noof_leve2;
    }

    public void setOrg_noof_leve2(String org_noof_leve2) {
        this.org_noof_leve2 = org_noof_leve2;
    }

    public String getOrg_email() {
        return org_email;
    }

    public void setOrg_email(String org_email) {
        this.org_email = org_email;
    }

    public String getOrg_point_person() {
        return org_point_person;
    }

    public void setOrg_point_person(String org_point_person) {
        this.org_point_person = org_point_person;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_contct_number() {
        return org_contct_number;
    }

    public void setOrg_contct_number(String org_contct_number) {
        this.org_contct_number = org_contct_number;
    }
}
