/*
 * Holds the local database file name, app-level keys, and the table and column names for each
 * table as string constants. Keeping them here means queries and inserts all use one spelling.
 * Every field of an interface is implicitly public static final, so each of these is a
 * compile-time constant.
 */
package com.as.pratham.lakhomainek.utilities;

public interface Constants {
    /**
     * The location tables share column names: state_id, district_id and blockId carry the same
     * value wherever they appear, so rows can be matched across States, Districts, Blocks and
     * Villages.
     */
    public interface States{
        String tableName="States";
        String state_id="state_id";
        String state_name="state_name";
    }
    public interface Blocks{
        String tableName="Blocks";
        String blockId="blockId";
        String blockName="blockName";
        String state_id="state_id";
        String district_id="district_id";
        String transactionId="transactionId";
        String blocks_volunteer="blocks_volunteer";
    }
    public interface Districts{
        String tableName="Districts";
        String district_id="district_id";
        String district_name="district_name";
        String state_id="state_id";
        String transactionId="transactionId";
        String districts_volunteer="districts_volunteer";
    }
    public interface Villages{
        String tableName="Villages";
        String villageId="villageId";
        String villageName="villageName";
        String state_id="state_id";
        String district_id="district_id";
        String blockId="blockId";
        String transactionId="transactionId";
        String villages_volunteer="villages_volunteer";
        String start_date="start_date";
        String end_date="end_date";
    }
    /**
     * isThisYourDevice here has the same value as the VolunteerDetails column of that name, so one
     * string serves as both key and column.
     */
    public interface AppConstants{
        String databaseName="lakhoMainEk.db";
        String packageName="com.as.pratham.lakhomainek";
        String isThisYourDevice="isThisYourDevice";
    }
    public interface VolunteerDetails{
        String tableName="VolunteerDetails";
        /**
         * Constant names and stored names differ here: volunteerId is stored as vId, volunteerName
         * as vName and occupationString as occupation. The value, not the Java name, is what
         * reaches the database.
         */
        String volunteerId="vId";
        String volunteerName="vName";
        String email="email";
        String phone="phone";
        String deviceID="deviceID";
        String age="age";
        String gender="gender";
        String highestClassYouPassed="highestClassYouPassed";
        String nameOfYourVillage="nameOfYourVillage";
        String totalNoOfVillagesYouPlanToCover="totalNoOfVillagesYouPlanToCover";
        String occupationString="occupation";
        String doYouHaveAccessToAnyOtherAndroidPhone="doYouHaveAccessToAnyOtherAndroidPhone";
        String anyOtherAndroidPhoneNumber="anyOtherAndroidPhoneNumber";
        String transactionId="transactionId";
        String orgName="orgName";
        String state="state";
        String type="type";
        String isThisAndroidPhone="isThisAndroidPhone";
        String isThisASmartPhone="isThisASmartPhone";
        String isThisYourDevice="isThisYourDevice";

    }
    /**
     * VolunteerVillages and VolunteerBlocks each pair a volunteer's vId with a villageId or
     * blockId, using the same column strings the Villages, Blocks and VolunteerDetails tables use.
     */
    public interface VolunteerVillages{
        String tableName="VolunteerVillages";
        String volunteerId="vId";
        String villageId="villageId";
    }
    public interface VolunteerBlocks{
        String tableName="VolunteerBlocks";
        String volunteerId="vId";
        String blockId="blockId";
    }

}
