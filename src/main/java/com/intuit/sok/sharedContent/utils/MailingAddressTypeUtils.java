/*
 * Filters a mailing address type choice list by passing a fixed one-item exclusion list to the
 * shared removeEntriesfromList.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.List;

/**
 * Filters the mailing address type choices.
 */
public class MailingAddressTypeUtils extends SharedContentUtils {

    /**
     * Mailing address types left out of the US and foreign only choices.
     */
    private static final List<String> MAILING_ADDRESS_TYPES_TO_REMOVE = Collections.singletonList("MILITARY");

    /**
     * Returns the mailing address type list less the military type.
     */
    public static JsonNode removeMailingAddressTypesFromList(JsonNode mailingAddressTypes) {
        // Returns a new array and leaves the input unchanged; only entries whose abbr is MILITARY
        // are dropped.
        return removeEntriesfromList(mailingAddressTypes, MAILING_ADDRESS_TYPES_TO_REMOVE);
    }
}
