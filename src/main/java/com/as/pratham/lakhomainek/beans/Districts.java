/*
 * Carries one district with the id of the state it belongs to, all as Strings, and Serializable so
 * it can be put into an Intent or Bundle.
 */
package com.as.pratham.lakhomainek.beans;

import java.io.Serializable;

public class Districts implements Serializable {
    String district_id;
    String state_id;
    String district_name;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Districts() {
    }

    public Districts(String district_id, String state_id, String district_name) {
        this.district_id = district_id;
        this.state_id = state_id;
        this.district_name = district_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    /**
     * state_id links the district to the States entry with the same id, which is how the district
     * lists per state are matched.
     */
    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
}
