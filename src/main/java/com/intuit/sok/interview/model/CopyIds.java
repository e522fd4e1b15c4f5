/*
 * Wraps the currentCopyIDs node unchanged, which is a MissingNode when the client state has no
 * such field.
 */
package com.intuit.sok.interview.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.JsonData;

/**
 * The client state's current copy ids: each field is a multi-copy path, its value the UUID of the
 * copy the user is in.
 */
public class CopyIds extends JsonData {

    public CopyIds(JsonNode node) {
        super(node);
    }
}
