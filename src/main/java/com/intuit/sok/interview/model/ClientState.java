/*
 * Wraps the client-state node and reads its currentCopyIDs entry as CopyIds; isEmpty counts a
 * null, missing or JSON null node, or one with no fields or elements, as empty.
 */
package com.intuit.sok.interview.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.JsonData;
import com.intuit.sok.util.DataUtils;

/**
 * The client state of the interview, kept in the return's ueData.
 */
public class ClientState extends JsonData {

    private static final String CURRENT_COPY_IDS = "currentCopyIDs";

    public ClientState(JsonNode node) {
        super(node);
    }

    public boolean isEmpty() {
        return DataUtils.notExists(get()) || get().size() == 0;
    }

    public CopyIds getCurrentCopyIDs() {
        return new CopyIds(DataUtils.getPathValue(get(), CURRENT_COPY_IDS));
    }
}
