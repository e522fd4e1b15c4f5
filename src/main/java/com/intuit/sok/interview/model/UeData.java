/*
 * Wraps a return's ueData node and finds it by return type: getFromFuegoData builds the path
 * returns.<type>.ueData and wraps whatever getPathValue gives.
 */
package com.intuit.sok.interview.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.fuego.model.JsonData;
import com.intuit.sok.fuego.model.MefReturnType;
import com.intuit.sok.util.DataUtils;

/**
 * A return's ueData node, held as it stands in the tree, so that writes through it change the tree.
 */
public class UeData extends JsonData {

    public UeData(JsonNode node) {
        super(node);
    }

    /**
     * The ueData of the return of the given type. Its paths start at clientState and topics, the
     * topic's among them.
     */
    public static UeData getFromFuegoData(FuegoData mef, TopicId topicId, MefReturnType returnType) {
        // Only the return type shapes the path; an absent ueData yields a wrapper around a
        // MissingNode, never null.
        return new UeData(DataUtils.getPathValue(mef, "returns." + returnType.getName() + ".ueData"));
    }
}
