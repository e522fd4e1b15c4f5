/*
 * Holds one JsonNode by reference and returns that same node, so writes through get() change the
 * shared tree.
 */
package com.intuit.sok.fuego.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A JSON node held as data: the base of FuegoData and of the interview model's views.
 */
public class JsonData {

    private final JsonNode node;

    public JsonData(JsonNode node) {
        this.node = node;
    }

    public JsonNode get() {
        return node;
    }
}
