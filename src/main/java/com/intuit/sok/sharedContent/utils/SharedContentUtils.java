/*
 * Shared helper for choice lists: builds a filtered array from a list of entries keyed by abbr.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intuit.sok.util.DataUtils;

import java.util.List;

/**
 * Helpers shared by the choice-list utilities.
 */
public class SharedContentUtils {

    /**
     * Returns a new list of the entries of the given list whose "abbr" is not among abbrs.
     */
    public static JsonNode removeEntriesfromList(JsonNode list, List<String> abbrs) {
        ArrayNode remaining = DataUtils.newArrayNode();
        for (JsonNode entry : list) {
            // An entry without abbr is tested as null; kept entries are added by reference, so the
            // new array shares nodes with the input.
            if (!abbrs.contains(DataUtils.getPathValueAsString(entry, "abbr"))) {
                remaining.add(entry);
            }
        }
        return remaining;
    }
}
