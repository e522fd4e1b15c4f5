package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.interview.model.ClientState;
import com.intuit.sok.interview.model.CopyIds;
import com.intuit.sok.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import javaslang.Tuple3;

/**
 * Utility methods to support multiple copies of data in the MEF,
 * where the current copy is selected through the copy ids in the Client State.
 */
public class MultipleCopyUtils {

    private static final String MEF_PATH_DELIMITER = ".";
    /**
     * split takes a regular expression, so the dot is escaped. An unescaped "." matches every
     * character, and "a.b".split(".") would return an empty array.
     */
    private static final String REGEX_TO_SPLIT_MEF_PATH = "\\" + MEF_PATH_DELIMITER;

    private static final String CLIENT_STATE_PATH = "returns.IRS1040.ueData.clientState";

    /**
     * Get the "current" instance from the MEF based on the copy id in the Client State.
     */
    public static JsonNode getCurrentInstance(FuegoData data, String path) {

        // Callers get this empty object node, never null, when there is no client state or no
        // matching instance.
        JsonNode returnNode = JsonNodeFactory.instance.objectNode();
        List<Tuple3<JsonNode, String, JsonNode>> filteredList = new ArrayList<Tuple3<JsonNode, String, JsonNode>>();

        // get the clientState
        ClientState clientState = new ClientState(DataUtils.getPathValue(data, CLIENT_STATE_PATH));

        // return an empty node if there is no client state
        if (clientState == null || clientState.isEmpty()) {
            return returnNode;
        }

        CopyIds copyIds = clientState.getCurrentCopyIDs();

        // Get the deepest multi-copy path along the given path
        String multiCopyPath = getCurrentPathMultiCopyPath(data.get(), path, copyIds);

        // Get the uuid of the element from Client State
        String UUIDToFind = getCurrentUuidFromClientState(multiCopyPath, copyIds);

        if (UUIDToFind != null && multiCopyPath != null) {

            // Get Instance from MEF using UUID
            filteredList = findInstanceByPropertyNameValue(data.get(), "UUID", UUIDToFind);
            if (filteredList != null && filteredList.size() > 0) {
                // Only the first match is used, so when several nodes carry the same UUID value,
                // whichever DataUtils.find reports first wins.
                returnNode = filteredList.get(0)._1;
            }
        }
        return returnNode;
    }

    /**
     * Get the value of the specific "path" from the instance in MEF identified via the Client State "CopyIDs.
     * This assumes there is only one scenario where a path appears in the DB and in the Instance.
     * So this has a limitation - TRY TO AVOID FIELD NAMES THAT APPEAR MORE THAN ONCE
     * IN THE SAME INSTANCE
     */
    public static JsonNode getPathValue(FuegoData data, String path) {

        // find the current instance
        JsonNode currentInstance = getCurrentInstance(data, path);

        String[] pathParts = path.split(REGEX_TO_SPLIT_MEF_PATH);

        // return empty if not found
        if (currentInstance != null && pathParts.length > 0) {
            // Each segment is looked up on its own directly under the instance, and the first one
            // that exists is returned. For "a.b.c" this tries "a", then "b", then "c". That is why
            // a field name repeated inside one instance can return the wrong value.
            for (String eachPart : pathParts) {
                JsonNode dataValue = DataUtils.getPathValue(currentInstance, eachPart);
                // Requires DataUtils.getPathValue to return a missing node rather than null for an
                // absent field.
                if (!dataValue.isMissingNode()) {
                    return dataValue;
                }
            }
        }
        return JsonNodeFactory.instance.objectNode();
    }

    /**
     * Find instances in the given node filtered on the value of
     * a MEF element, eg. UUID.
     */
    private static List<Tuple3<JsonNode, String, JsonNode>> findInstanceByPropertyNameValue(JsonNode node, String propertyName, String propertyValue) {

        List<Tuple3<JsonNode, String, JsonNode>> resultList = new ArrayList<Tuple3<JsonNode, String, JsonNode>>();

        // return if null
        if (node != null && propertyName != null && propertyValue != null) {
            // Find node whose given property matches
            resultList = DataUtils.find(node, (jsonNode, name) -> name.equals(propertyName) &&
                                                                  jsonNode.asText().equals(propertyValue));
        }
        return resultList;
    }

    /**
     * Get current path to the instance user is in
     */
    private static String getCurrentPathMultiCopyPath(JsonNode data, String path, CopyIds copyIds) {

        // return empty if data or path is missing
        if (data != null && path != null) {
            ArrayList<String> multiCopyPathList = new ArrayList<String>();

            String[] splitPath = path.split(REGEX_TO_SPLIT_MEF_PATH);

            JsonNode currentData = data;
            StringBuilder pathForInstance = new StringBuilder();

            // Prefixes grow one segment at a time. After each prefix that has a copy id, its
            // [UUID='...'] selector is appended so deeper prefixes match the keys of nested
            // copies. With copy ids {"a": "u1", "a[UUID='u1'].b": "u2"} and path "a.b.c", the
            // matches are "a" and "a[UUID='u1'].b", and the latter is returned.
            for (String eachPart : splitPath) {

                // avoid adding delimiter in the first attempt
                if (pathForInstance.length() > 0) {
                    pathForInstance.append(MEF_PATH_DELIMITER);
                }
                pathForInstance.append(eachPart);
                currentData = DataUtils.getPathValue(currentData, eachPart);
                String UUID = getCurrentUuidFromClientState(pathForInstance.toString(), copyIds);
                if (UUID != null) {
                    // The prefix is recorded before its own selector is added, because that form
                    // is the key its UUID was found under.
                    multiCopyPathList.add(pathForInstance.toString());
                    pathForInstance.append("[UUID='" + UUID + "']");
                }
            }

            // return the last multi-copy path, or null if none was found
            int pathListSize = multiCopyPathList.size();
            return (pathListSize > 0) ? multiCopyPathList.get(pathListSize - 1) : null;
        }
        // Returns an empty string, not null, when data or path is null. Null means only that no
        // prefix had a copy id.
        return "";
    }

    /**
     * Get the UUID of the instance in MEF identified via the Client State "CopyIDs".
     */
    private static String getCurrentUuidFromClientState(String path, CopyIds copyIds) {

        // Returns null when there are no copy ids or no key equal to the full path string. asText
        // turns a non-text value into its text form.
        if (copyIds != null) {
            // get the copyIds
            JsonNode copy = copyIds.get();

            // return if not found
            if (copy != null && copy.get(path) != null) {
                // return the UUID
                return copy.get(path).asText();

            }
        }
        // return null if not found
        return null;
    }

}
