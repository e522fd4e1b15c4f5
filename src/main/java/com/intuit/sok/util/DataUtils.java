/*
 * Gives dotted-path reads and writes over Jackson trees. Reads go through getPathValue, which
 * never returns null, and the text and existence helpers build on it, with exists as the one rule
 * for presence. Writes go through setPathValue, which creates intermediate objects, and
 * deletePath; JsonData overloads unwrap and delegate, and find walks a whole tree depth first.
 */
package com.intuit.sok.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intuit.sok.fuego.model.JsonData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javaslang.Tuple3;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes a data tree by dotted paths, such as "returns.IRS1040.ueData".
 */
public class DataUtils {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final String REGEX_TO_SPLIT_PATH = "\\.";

    public static JsonNode toJsonNode(String json) {
        try {
            return OBJECT_MAPPER.readTree(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the value at the path, or a missing node, never null, where it is absent.
     */
    public static JsonNode getPathValue(JsonNode node, String path) {
        JsonNode value = node == null ? MissingNode.getInstance() : node;
        for (String field : path.split(REGEX_TO_SPLIT_PATH)) {
            // A null root starts as missing, and path() gives MissingNode rather than null for an
            // absent field, a value node or an array, so "a.b" on {"a":1} and "a.0" on {"a":[5]}
            // both give MissingNode.
            value = value.path(field);
        }
        return value;
    }

    public static JsonNode getPathValue(JsonData data, String path) {
        return getPathValue(data.get(), path);
    }

    /**
     * Returns the text of the value at the path, or null where it does not exist.
     */
    public static String getPathValueAsString(JsonNode node, String path) {
        JsonNode value = getPathValue(node, path);
        // Missing and JSON null give null, not the text "null"; an object or array gives asText(),
        // which is empty.
        return exists(value) ? value.asText() : null;
    }

    public static String getPathValueAsString(JsonData data, String path) {
        return getPathValueAsString(data.get(), path);
    }

    /**
     * Writes the value at the path, creating the missing objects on the way. A JsonNode is stored
     * itself, not a copy, and JsonData stands for its node.
     */
    public static void setPathValue(JsonNode node, String path, Object value) {
        String[] fields = path.split(REGEX_TO_SPLIT_PATH);
        ObjectNode parent = (ObjectNode) node;
        for (int i = 0; i < fields.length - 1; i++) {
            JsonNode child = parent.get(fields[i]);
            // An absent step or one holding a non-object is replaced by a new empty object, so
            // writing "a.b" into {"a":5} yields {"a":{"b":...}} and the 5 is lost.
            parent = child instanceof ObjectNode ? (ObjectNode) child : parent.putObject(fields[i]);
        }
        Object data = value instanceof JsonData ? ((JsonData) value).get() : value;
        // A JsonNode is stored by reference; anything else goes through valueToTree, so false
        // becomes a BooleanNode, and a null value ends up stored as JSON null.
        parent.set(fields[fields.length - 1],
                data instanceof JsonNode ? (JsonNode) data : OBJECT_MAPPER.valueToTree(data));
    }

    public static void setPathValue(JsonData data, String path, Object value) {
        setPathValue(data.get(), path, value);
    }

    public static void deletePath(JsonNode node, String path) {
        int last = path.lastIndexOf('.');
        // The parent is the path up to the last dot, so "a.b.c" removes c from a.b; with no dot,
        // node itself is the parent.
        JsonNode parent = last < 0 ? node : getPathValue(node, path.substring(0, last));
        // A missing or non-object parent, an array say, makes this a no-op instead of an error.
        if (parent instanceof ObjectNode) {
            ((ObjectNode) parent).remove(path.substring(last + 1));
        }
    }

    /**
     * Null, missing and JSON null nodes do not exist.
     */
    public static boolean exists(JsonNode node) {
        // JSON null counts as absent, so a field set to null reads like one never written.
        return node != null && !node.isMissingNode() && !node.isNull();
    }

    public static boolean notExists(JsonNode node) {
        return !exists(node);
    }

    public static boolean existsPath(JsonNode node, String path) {
        return exists(getPathValue(node, path));
    }

    /**
     * True where the value at the path exists and its text is not empty.
     */
    public static boolean isNotEmpty(JsonNode node, String path) {
        return StringUtils.isNotEmpty(getPathValueAsString(node, path));
    }

    public static ArrayNode newArrayNode() {
        return JsonNodeFactory.instance.arrayNode();
    }

    /**
     * Returns, in document order, each field of the whole tree whose value and name match, as the
     * object that holds it, its name and its value.
     */
    public static List<Tuple3<JsonNode, String, JsonNode>> find(JsonNode node, BiPredicate<JsonNode, String> filter) {
        List<Tuple3<JsonNode, String, JsonNode>> found = new ArrayList<>();
        find(node, filter, found);
        return found;
    }

    private static void find(JsonNode node, BiPredicate<JsonNode, String> filter, List<Tuple3<JsonNode, String, JsonNode>> found) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                // The filter gets the value first, then the name; a matched value is still
                // searched, so a matching object can add matches from inside it.
                if (filter.test(field.getValue(), field.getKey())) {
                    found.add(new Tuple3<>(node, field.getKey(), field.getValue()));
                }
                find(field.getValue(), filter, found);
            }
        } else if (node.isArray()) {
            // Array elements carry no name, so they are only descended into, never tested; scalars
            // end the recursion.
            node.forEach(element -> find(element, filter, found));
        }
    }
}
