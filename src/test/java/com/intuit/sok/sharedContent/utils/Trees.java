/*
 * Builds Jackson trees and FuegoData wrappers from single-quoted JSON text, so tests avoid
 * escaping double quotes.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

/**
 * Test trees written as JSON with single quotes.
 */
final class Trees {

    static JsonNode json(String singleQuoted) {
        // Every apostrophe becomes a double quote, so values cannot contain one.
        return DataUtils.toJsonNode(singleQuoted.replace('\'', '"'));
    }

    static FuegoData tree(String singleQuoted) {
        return new FuegoData(json(singleQuoted));
    }
}
