/*
 * Checks StateUtils lookups between state codes and full names, the joined label built from a code
 * list, filtering the list from AddressUtils.getStateChoices, and LocalityUtils name lookup. Each
 * test calls the static helpers directly, with no shared state or required order.
 */
package com.intuit.sok.sharedContent.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class StateUtilsTest {

    @Test
    void stateNameAndAbbreviationAcrossTheThreeLists() {
        assertEquals("Texas", StateUtils.getLongStName("TX"));
        assertEquals("OH", StateUtils.getStateAbbr("Ohio"));
        assertEquals("Guam", StateUtils.getLongStName("GU"));
        assertEquals("Armed Forces Europe", StateUtils.getLongStName("AE"));
        assertEquals("PR", StateUtils.getStateAbbr("Puerto Rico"));
        assertEquals("AP", StateUtils.getStateAbbr("Armed Forces Pacific"));
        // Null, empty and unrecognised inputs must all give an empty string from both lookups
        // rather than null or an exception.
        for (String unknown : Arrays.asList(null, "", "ZZ")) {
            assertEquals("", StateUtils.getLongStName(unknown));
            assertEquals("", StateUtils.getStateAbbr(unknown));
        }
    }

    @Test
    void statesLabelJoinsNamesWithCommasAndOr() {
        // Unknown and null codes are dropped before joining, so five inputs give three names, with
        // "or" before the last and commas between the rest.
        assertEquals("Texas, Ohio or Utah", StateUtils.getStatesLabel(Arrays.asList("TX", "ZZ", "OH", null, "UT")));
        assertEquals("Ohio", StateUtils.getStatesLabel(Arrays.asList("OH", "ZZ")));
        // A list with no recognised code yields an empty label.
        assertEquals("", StateUtils.getStatesLabel(Collections.singletonList("ZZ")));
    }

    @Test
    void removeStatesLeavesOutTheStatesWithNoIncomeTax() {
        JsonNode states = StateUtils.removeStatesfromStateList(AddressUtils.getStateChoices().get());
        List<String> abbrs = new ArrayList<>();
        states.forEach(state -> abbrs.add(state.get("abbr").asText()));
        assertEquals(45, abbrs.size());
        // The filtered list keeps the source order, so the first four survivors are checked by
        // position.
        assertEquals(Arrays.asList("AL", "AZ", "AR", "CA"), abbrs.subList(0, 4));
        for (String noTax : Arrays.asList("NV", "AK", "WA", "WY", "TX", "SD")) {
            assertEquals(-1, abbrs.indexOf(noTax));
        }
    }

    @Test
    void localityNameFromItsAbbreviation() {
        assertEquals("Yonkers", LocalityUtils.getLongStName("YONKERS"));
        // A state code such as "NY" is not a locality key and gives an empty name.
        for (String unknown : Arrays.asList(null, "", "NY")) {
            assertEquals("", LocalityUtils.getLongStName(unknown));
        }
    }
}
