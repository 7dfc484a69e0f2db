/*
 * Carries one block: its id and name plus the ids of the state and district it lies in, all as
 * Strings, and Serializable so it can go into an Intent or Bundle.
 */
package com.as.pratham.lakhomainek.beans;

import java.io.Serializable;

public class Blocks implements Serializable {
    String block_id;
    String block_name;
    String state_id;
    String district_id;

    public Blocks(String block_id, String block_name, String state_id, String district_id) {
        this.block_id = block_id;
        this.block_name = block_name;
        this.state_id = state_id;
        this.district_id = district_id;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getBlock_name() {
        return block_name;
    }

    public void setBlock_name(String block_name) {
        this.block_name = block_name;
    }

    /**
     * The state and district ids have getters only, so after construction just the block's own id
     * and name can change.
     */
    public String getState_id() {
        return state_id;
    }

    public String getDistrict_id() {
        return district_id;
    }
}
