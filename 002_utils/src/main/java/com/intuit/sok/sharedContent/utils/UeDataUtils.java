package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

public class UeDataUtils {

    // Constants
    /**
     * An empty String
     */
    private static final String EMPTY_STR = "";
    /**
     * These paths are shared between setters, so the state choices setter and its removal write to
     * the same location.
     */
    public static final String MEF_PATH_MONTH_CHOICES = "returns.IRS1040.calculatedUEData.monthChoices";
    public static final String MEF_PATH_STATE_CHOICES = "returns.IRS1040.calculatedUEData.assetStateChoices";
    public static final String MEF_PATH_ADDRESS_TYPE = "returns.IRS1040.calculatedUEData.assetMailingAddressTypeChoices";

    /**
     * Mailing Address Type Options.
     */
    public static enum AddressTypeOptions {
        US_AND_FOREIGN_ONLY
    }


    /**
     * Method to set the state choices to Calculated UE Data in MeF object.
     *
     * @param fuegoData
     */
    public static void setStateChoicesUEDataInMeF(final FuegoData fuegoData) {

        DataUtils.setPathValue(fuegoData, MEF_PATH_STATE_CHOICES,
                AddressUtils.getStateChoices());
    }

    /**
     * Method to remove the state choices from Calculated UE Data in MeF object. This can be used to remove List of
     * states
     *
     * @param fuegoData
     */
    public static void removeStateChoicesUEDataInMeF(final FuegoData fuegoData) {

        // Clears by writing an empty string at the path rather than deleting the node.
        DataUtils.setPathValue(fuegoData, MEF_PATH_STATE_CHOICES, EMPTY_STR);
    }

    /**
     * Method to set Country choices to Calculated UE Data in MeF object.
     *
     * @param fuegoData
     */
    public static void setCountryChoicesUEDataInMeF(final FuegoData fuegoData) {

        DataUtils.setPathValue(fuegoData,
                "returns.IRS1040.calculatedUEData.assetCountryChoices",
                AddressUtils.getCountries());
    }

    /**
     * Method to set Mailing Address Choices to Calculated UE Data in MeF object.
     *
     * @param fuegoData
     */
    public static void setMailingAddressTypeChoicesUEDataInMeF(final FuegoData fuegoData) {

        DataUtils.setPathValue(fuegoData,
                MEF_PATH_ADDRESS_TYPE,
                AddressUtils.getMailingAddressTypeChoices());
    }

    /**
     * Method to set Month Choices
     *
     * @param fuegoData
     */
    public static void setMonthChoicesUEDataInMeF(final FuegoData fuegoData) {

        DataUtils.setPathValue(fuegoData,
                MEF_PATH_MONTH_CHOICES,
                DateUtils.getMonthChoices());
    }

    /**
     * Method to set Mailing Address Type choices to Calculated UE Data in MeF object based on Option passed in.
     *
     * @param fuegoData the fuego data
     * @param option    the address type option
     */
    public static void setMailingAddressTypeChoicesUEDataInMeF(final FuegoData fuegoData,
                                                               final AddressTypeOptions option) {

        // Any other option, including null, leaves the path untouched.
        if (option == AddressTypeOptions.US_AND_FOREIGN_ONLY) {
            JsonNode mailingAddressTypes = AddressUtils.getMailingAddressTypeChoicesAsJsonNode();
            JsonNode newMailingAddressTypeListNode = MailingAddressTypeUtils.removeMailingAddressTypesFromList(mailingAddressTypes);
            DataUtils.setPathValue(fuegoData,
                    MEF_PATH_ADDRESS_TYPE,
                    newMailingAddressTypeListNode);

        }

    }

    /**
     * Method to set th Foreigh Possession Choices to Calculated UE Data in MeF object.
     *
     * @param fuegoData
     */
    public static void setForeignPossessionChoicesUEDataInMeF(final FuegoData fuegoData) {

        DataUtils.setPathValue(fuegoData,
                "returns.IRS1040.calculatedUEData.assetForeignPossessionChoices",
                AddressUtils.getForeignPossessionChoices());
    }

    /**
     * includeMilitary and includePossessions are unboxed, so passing null throws
     * NullPointerException. The resulting entries are ordered states, then military, then
     * possessions.
     */
    public static void setStateChoicesInUeData(FuegoData fuegoData, String xPath, Boolean includeMilitary, Boolean includePossessions) {

        FuegoData UeData = AddressUtils.getStateChoices();

        if (includeMilitary) {
            // Expects the choices to be a JSON array, and any other node type throws
            // ClassCastException. addAll changes the array held by UeData in place.
            ArrayNode military = (ArrayNode) AddressUtils.getMilitaryChoices().get();
            ArrayNode UeStates = (ArrayNode) UeData.get();
            UeStates.addAll(military);
        }
        if (includePossessions) {

            // Possessions are appended after any military entries added above.
            ArrayNode possessions = (ArrayNode) AddressUtils.getForeignPossessionChoices().get();
            ArrayNode UeStates = (ArrayNode) UeData.get();
            UeStates.addAll(possessions);
        }

        DataUtils.setPathValue(fuegoData, xPath, UeData);
    }
}
