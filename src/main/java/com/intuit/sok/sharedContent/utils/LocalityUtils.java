/*
 * Maps a locality abbreviation to its full name by scanning the choice list loaded once from
 * AddressUtils; null, empty or unmatched ids give an empty string.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

public class LocalityUtils {

    private static final String EMPTY_STR = "";

    private static final FuegoData localListJson = AddressUtils.getLocalityChoices();

    public static String getLongStName(final String localId) {
        if (localId == null || localId.isEmpty()) {
            return EMPTY_STR;
        }
        // A linear scan in list order, where the first node whose "abbr" text equals localId wins.
        for (final JsonNode localNode : localListJson.get()) {
            String idInFuego = DataUtils.getPathValueAsString(localNode, "abbr");
            if (localId.equals(idInFuego)) {
                return DataUtils.getPathValueAsString(localNode, "name");
            }

        }
        return EMPTY_STR;
    }
}
