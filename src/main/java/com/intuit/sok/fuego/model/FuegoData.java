/*
 * Wraps a JsonNode as a FuegoData, adding nothing to the JsonData base it extends.
 */
package com.intuit.sok.fuego.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A return's whole data tree, or a part of it such as a choice list.
 */
public class FuegoData extends JsonData {

    public FuegoData(JsonNode node) {
        super(node);
    }
}
