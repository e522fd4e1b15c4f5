/*
 * Loads address-related choice lists (foreign possessions, mailing-address types, states,
 * military, countries, localities) from JSON resources in one shared-content directory, rereading
 * and reparsing the file on every call with no caching. Each loader gets the text through
 * StaticContentReader using this class's class loader cast to URLClassLoader, turns it into a
 * Jackson tree with DataUtils, picks one named top-level field, and wraps it in FuegoData. The
 * cast throws ClassCastException if that loader is not a URLClassLoader.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.interview.util.StaticContentReader;
import com.intuit.sok.util.DataUtils;

import java.net.URLClassLoader;

public class AddressUtils {

    /**
     * Directory passed together with each file name below to locate the resources; DateUtils
     * declares the same value separately.
     */
    private static final String PACKAGE_PATH_SHAREDCONTENT = "com/intuit/sok/sharedContent";

    private static final String FILE_FOREIGN_POSSESSION_CHOICES = "foreign_possession_choices.json";

    private static final String FILE_STATE_CHOICES = "state_choices.json";

    private static final String FILE_MILITARY_CHOICES = "military_choices.json";

    private static final String FILE_MAILING_ADDRESS_CHOICES = "mailing_address_choices.json";

    private static final String FILE_COUNTRY_CHOICES = "country_choices.json";

    private static final String FILE_LOCALITY_CHOICES = "locality_choices.json";

    //--Constant-loader methods

    public static FuegoData getForeignPossessionChoices() {
        // Jackson's get returns null when the named field is missing, so a file without
        // foreignPossessionChoices reaches the FuegoData constructor as null rather than failing
        // here.
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_FOREIGN_POSSESSION_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("foreignPossessionChoices"));
    }

    /**
     * The only loader split in two, so same-package code can read the raw mailingAddressChoices
     * node without the FuegoData wrapper.
     */
    public static FuegoData getMailingAddressTypeChoices() {
        return new FuegoData(getMailingAddressTypeChoicesAsJsonNode());
    }

    static JsonNode getMailingAddressTypeChoicesAsJsonNode() {
        return DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_MAILING_ADDRESS_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader())).
                get("mailingAddressChoices");
    }

    public static FuegoData getStateChoices() {
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_STATE_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("stateChoices"));
    }

    public static FuegoData getMilitaryChoices() {
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_MILITARY_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("militaryChoices"));
    }

    /**
     * The method name differs from the key it reads, countryChoices, which must match the field
     * name inside country_choices.json.
     */
    public static FuegoData getCountries() {
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_COUNTRY_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("countryChoices"));
    }

    public static FuegoData getLocalityChoices() {
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_LOCALITY_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("localityChoices"));
    }

}
