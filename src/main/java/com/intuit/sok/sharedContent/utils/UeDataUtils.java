package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

/**
 * This utilities class makes updates to UE data fields in the fuegoData object based on predetermined choice
 * lists.
 */
public class UeDataUtils {

    /**
     * Clearing writes this empty string at the path instead of an empty list, so readers of that
     * path must accept a string.
     */
    private static final String EMPTY_STR = "";
    public static final String MEF_PATH_MONTH_CHOICES = "returns.IRS1040.calculatedUEData.monthChoices";
    public static final String MEF_PATH_STATE_CHOICES = "returns.IRS1040.calculatedUEData.assetStateChoices";
    public static final String MEF_PATH_LOCAL_CHOICES = "returns.IRS1040.calculatedUEData.assetLocalityChoices";
    public static final String MEF_PATH_ADDRESS_TYPE = "returns.IRS1040.calculatedUEData.assetMailingAddressTypeChoices";

    /**
     * type of address, indicates which address types should be returned in the address type UE dropdown.
     */
    public enum AddressTypeOptions { US_AND_FOREIGN_ONLY }

    /**
     * Sets the state choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setStateChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, MEF_PATH_STATE_CHOICES, AddressUtils.getStateChoices());
    }
    /**
     * Clears the state choices UEData in MeF.
     * @param fuegoData The FuegoData object.
     */
    public static void removeStateChoicesUEDataInMeF(FuegoData fuegoData) {
        DataUtils.setPathValue(fuegoData, MEF_PATH_STATE_CHOICES, EMPTY_STR);
    }

    /**
     * Sets the country choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setCountryChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, "returns.IRS1040.calculatedUEData.assetCountryChoices", AddressUtils.getCountries());
    }

    /**
     * Sets the mailing address type choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setMailingAddressTypeChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, MEF_PATH_ADDRESS_TYPE, AddressUtils.getMailingAddressTypeChoices());
    }

    /**
     * Sets the month choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setMonthChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, MEF_PATH_MONTH_CHOICES, DateUtils.getMonthChoices());
    }

    /**
     * Sets the mailing address type choices UE data in the MeF calculated UE data, filtered by the given option.
     * Nothing is written for options other than US_AND_FOREIGN_ONLY.
     *
     * @param data The FuegoData object.
     * @param option The AddressTypeOption enumeration
     */
    public static void setMailingAddressTypeChoicesUEDataInMeF(FuegoData data, AddressTypeOptions option) {
        // For any other option, including null, nothing is written and any earlier value at the
        // path stays.
        if (option == AddressTypeOptions.US_AND_FOREIGN_ONLY) {
            JsonNode mailingAddressTypes = AddressUtils.getMailingAddressTypeChoicesAsJsonNode();
            JsonNode newMailingAddressTypeListNode = MailingAddressTypeUtils.removeMailingAddressTypesFromList(mailingAddressTypes);
            DataUtils.setPathValue(data, MEF_PATH_ADDRESS_TYPE ,newMailingAddressTypeListNode);
        }
    }

    /**
     * Sets the foreign possession choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setForeignPossessionChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, "returns.IRS1040.calculatedUEData.assetForeignPossessionChoices", AddressUtils.getForeignPossessionChoices());
    }

    /**
     * Sets the state choices UE data in the location specified by the path, optionally adding military and
     * foreign possession choices.
     * @param data The FuegoData object.
     * @param dataPath The path to write the choices to.
     * @param includeMilitary Whether military choices are appended.
     * @param includePossessions Whether foreign possession choices are appended.
     */
    public static void setStateChoicesInUeData(FuegoData data, String dataPath, Boolean includeMilitary, Boolean includePossessions) {
        // Military and possession entries are appended into this node in place. The written order
        // is states, then military, then possessions.
        FuegoData stateChoices = AddressUtils.getStateChoices();

        // A null Boolean throws NullPointerException on unboxing, so callers must pass true or
        // false.
        if (includeMilitary) {
            // The cast assumes the choices node is a JSON array. Any other node type throws
            // ClassCastException.
            ArrayNode military = (ArrayNode) AddressUtils.getMilitaryChoices().get();
            ((ArrayNode) stateChoices.get()).addAll(military);
        }

        if (includePossessions) {
            ArrayNode possessions = (ArrayNode) AddressUtils.getForeignPossessionChoices().get();
            ((ArrayNode) stateChoices.get()).addAll(possessions);
        }

        // This write runs only after both optional appends, so the path receives the combined
        // list.
        DataUtils.setPathValue(data, dataPath, stateChoices);
    }

    /**
     * Sets the local choices UE data in the MeF calculated UE data.
     * @param data The FuegoData object.
     */
    public static void setLocalChoicesUEDataInMeF(FuegoData data) {
        DataUtils.setPathValue(data, MEF_PATH_LOCAL_CHOICES, AddressUtils.getLocalityChoices());
    }
}
