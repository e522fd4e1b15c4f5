package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to Retrieve a State full name.
 */
public class StateUtils extends SharedContentUtils {

    private static final String EMPTY_STR = "";
    private static final String COMMA_SPACE_TXT = ", ";
    private static final String SPACE_OR_TXT = " or";

    /**
     * List of state abbreviations which doesnt apply state income tax
     */
    private static final List<String> STATE_LIST_NO_INCOME_TAX =
            Arrays.asList("NV", "AK", "WA", "WY", "TX", "SD");

    // cache FuegoData to reuse across calls
    private static final FuegoData stateListJson =
            AddressUtils.getStateChoices();

    private static final FuegoData militaryListJson =
            AddressUtils.getMilitaryChoices();

    private static final FuegoData foreignListJson =
            AddressUtils.getForeignPossessionChoices();

    /**
     * Returns the State list with the states removed which has no state income tax
     *
     * @param stateList
     * @return
     */
    public static JsonNode removeStatesfromStateList(JsonNode stateList) {
        return removeEntriesfromList(stateList, STATE_LIST_NO_INCOME_TAX);
    }

    /**
     * Returns the state full name for a given short name
     *
     * @param stateId
     * @return
     */
    public static String getLongStName(String stateId) {

        // Null or empty input returns "" without scanning the lists.
        if (null == stateId || stateId.isEmpty()) {
            return EMPTY_STR;
        }
        // Parse the state IDs
        for (JsonNode stateNode : stateListJson.get()) {
            String idInFuego = DataUtils.getPathValueAsString(stateNode, "abbr");
            if (stateId.equals(idInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "name");
            }
        }

        // Parse the state IDs from foriegn list
        for (JsonNode stateNode : foreignListJson.get()) {
            String idInFuego = DataUtils.getPathValueAsString(stateNode, "abbr");
            if (stateId.equals(idInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "name");
            }
        }

        // Parse the state IDs from military list
        for (JsonNode stateNode : militaryListJson.get()) {
            String idInFuego = DataUtils.getPathValueAsString(stateNode, "abbr");
            if (stateId.equals(idInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "name");
            }
        }
        // return empty string is state long name is not found..
        return EMPTY_STR;
    }

    /**
     * Returns the state short name for a given full name.
     *
     * @param stateName
     * @return
     */
    public static String getStateAbbr(String stateName) {

        if (null == stateName || stateName.isEmpty()) {
            return EMPTY_STR;
        }
        // Parse the state IDs
        for (JsonNode stateNode : stateListJson.get()) {
            String nameInFuego = DataUtils.getPathValueAsString(stateNode, "name");
            if (stateName.equals(nameInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "abbr");
            }
        }

        // Parse the state IDs from foriegn list
        for (JsonNode stateNode : foreignListJson.get()) {
            String nameInFuego = DataUtils.getPathValueAsString(stateNode, "name");
            if (stateName.equals(nameInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "abbr");
            }
        }

        // Parse the state IDs from military list
        for (JsonNode stateNode : militaryListJson.get()) {
            String nameInFuego = DataUtils.getPathValueAsString(stateNode, "name");
            if (stateName.equals(nameInFuego)) {
                return DataUtils.getPathValueAsString(stateNode, "abbr");
            }
        }
        // return empty string if the full name is not found..
        return EMPTY_STR;
    }


    /**
     * Returns the delimiter separated list of state full names for a given list of state ids
     *
     * @param stateIdList
     * @return
     */
    public static String getStatesLabel(List<String> stateIdList) {

        /**
         * Makes a state full name list from list of state ids
         */
        List<String> stateFullNameList = new ArrayList<>();
        // The list itself must not be null, but null entries are allowed.
        for (String stateId : stateIdList) {
            String stateFullName = StateUtils.getLongStName(stateId);
            // Unknown, null or empty ids map to "" and are skipped, so a list of only unknown ids
            // yields an empty label.
            if (null != stateFullName && !stateFullName.isEmpty()) {
                stateFullNameList.add(stateFullName);
            }
        }

        /**
         * make a comma separated list and replace the last comma with 'or' word
         */
        String allStateNames = "";
        if (stateFullNameList.size() > 0) {
            for (String statename : stateFullNameList) {
                allStateNames = allStateNames.concat(statename + COMMA_SPACE_TXT);
            }
            // Drops the trailing ", " that the loop leaves after the last name. The list is
            // non-empty here, so the string is always at least that long.
            allStateNames = allStateNames.substring(0, allStateNames.length() - COMMA_SPACE_TXT.length());
            int lastCommaPos = allStateNames.lastIndexOf(COMMA_SPACE_TXT);
            if (lastCommaPos > -1) {
                // Swaps the last ", " for " or" and keeps the space after the comma, so "Texas,
                // Ohio, Utah" becomes "Texas, Ohio or Utah". A single name has no comma and is
                // returned as is.
                allStateNames = allStateNames.substring(0, lastCommaPos) + SPACE_OR_TXT + allStateNames.substring(lastCommaPos + 1);
            }
        }

        return allStateNames;
    }

}
