/*
 * Carries one village with the ids of its block, district and state, plus a start and an end date
 * that only the setters fill; Serializable so it can travel in an Intent or Bundle.
 */
package com.as.pratham.lakhomainek.beans;

import java.io.Serializable;

public class Villages implements Serializable {
    String village_id;
    String village_name;
    String block_id;
    String district_id;
    String state_id;
    /**
     * Both dates start as empty strings rather than null, so a village whose dates were never set
     * still gives "" from its getters.
     */
    String start_date = "";
    String end_date = "";

    /**
     * The constructor takes no dates, and the five ids and names have no setters, so only the
     * dates change after construction.
     */
    public Villages(String village_id, String village_name, String block_id, String district_id, String state_id) {
        this.village_id = village_id;
        this.village_name = village_name;
        this.block_id = block_id;
        this.district_id = district_id;
        this.state_id = state_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public String getBlock_id() {
        return block_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getState_id() {
        return state_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
