/*
 * Reads typed values out of Jackson trees by path, compares trees loosely, and finds duplicate or
 * unique nodes in collections. The getX methods unwrap FuegoData or JsonData, call asX, which
 * resolves the path through asJsonNode and DataUtils, and fall back to a default when nothing
 * resolves. Equality runs through COMPARATOR, which recurses through the private iterator equals
 * back into equals(JsonNode, JsonNode). getDuplicate, getUnique and removeDuplicate first
 * deep-copy their input into a CloneLookup. They strip reserved fields from the copies only,
 * compare the copies, and return the matching originals.
 */
package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.fuego.model.JsonData;
import com.intuit.sok.util.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.codec.binary.StringUtils;

public class JsonNodeUtil {

    /**
     * Field name under which getTrash finds or creates the trash array on a FuegoData.
     */
    static final String TRASH = "_Trash";

    /**
     * Text that handleNullText turns into an absent value. It is matched ignoring case, so "NULL"
     * and "Null" also count.
     */
    static final String NULL = "null";

    static final String FN_UUID = "UUID";
    static final String FN_FIELD_ATTRIBUTES = "FieldAttributes";
    static final String FN_UPDATE = "_update";
    static final String FN_PROTO = "__proto__";
    static final String FN_REPLACE = "_replace";

    /**
     * Field names removed from the clones before duplicate and uniqueness checks, so two nodes
     * that differ only in these fields are treated as equal.
     */
    private static final Collection<String> RESERVED_FIELD_NAMES = Arrays.asList(
            new String[]{
                    FN_UUID, FN_REPLACE, FN_FIELD_ATTRIBUTES, FN_UPDATE, FN_PROTO
            }
    );
    /**
     * Used only by cloneJsonNode to build copies of nodes.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * An equality test rather than an ordering: it returns only 0 or -1, never a positive value,
     * so it cannot sort. Two absent nodes match and a single absent node never does. Two present
     * nodes must agree on fields, node type, size, missing state and trimmed text.
     */
    private static final Comparator<JsonNode> COMPARATOR = (o1, o2) -> {
        final int value;
        if (DataUtils.notExists(o1) && DataUtils.notExists(o2)) {
            value = 0;
        } else if (DataUtils.notExists(o1) ^ DataUtils.notExists(o2)) {
            value = -1;
        } else {
            // Recurses through the private iterator equals, which compares each child with
            // equals(JsonNode, JsonNode) and so with this comparator again. Value nodes have no
            // fields, so this is true for them.
            final boolean areAllFieldsEqual = equals(o1.fields(), o2.fields());
            final boolean isNodeTypeEqual = o1.getNodeType().equals(o2.getNodeType());
            final boolean isSizeEqual = o1.size() == o2.size();
            final boolean isMissingNodeEqual = o1.isMissingNode() == o2.isMissingNode();
            // Surrounding whitespace is ignored: TextNode " a " and TextNode "a" have no fields,
            // both are type STRING with size 0, and both trim to "a", so they compare as 0.
            // IntNode 1 and TextNode "1" differ in node type and give -1.
            final boolean isTextValueEqual = StringUtils.equals(o1.asText().trim(), o2.asText().trim());
            value = (areAllFieldsEqual && isNodeTypeEqual && isSizeEqual && isMissingNodeEqual && isTextValueEqual) ? 0 : -1;
        }
        return value;
    };

    /**
     * Defaults used by the getX overloads that take no default argument. Text defaults to null, so
     * getText without a default returns null when nothing is found.
     */
    private static final Integer DEFAULT_INTEGER_VALUE = 0;

    private static final Double DEFAULT_DOUBLE_VALUE = 0.0;

    private static final String DEFAULT_STRING_VALUE = null;

    private static final Boolean DEFAULT_BOOLEAN_VALUE = false;

    /**
     * The FuegoData and JsonData overloads of getX and asX work the same way: a null wrapper is
     * passed on as a null JsonNode. For the numeric and boolean readers, asJsonNode turns that
     * into empty, so the caller gets the default.
     */
    public static final Double getDouble(final JsonData jsonData, final String path) {
        return jsonData == null ? getDouble((JsonNode) null, path) : getDouble(jsonData.get(), path);
    }

    public static final Double getDouble(final JsonData jsonData, final String path, final Double defaultValue) {
        return jsonData == null ? getDouble((JsonNode) null, path, defaultValue) : getDouble(jsonData.get(), path, defaultValue);
    }

    public static final Double getDouble(final FuegoData mef, final String path) {
        return mef == null ? getDouble((JsonNode) null, path) : getDouble(mef.get(), path);
    }

    public static final Double getDouble(final FuegoData mef, final String path, final Double defaultValue) {
        return mef == null ? getDouble((JsonNode) null, path, defaultValue) : getDouble(mef.get(), path, defaultValue);
    }

    public static final Double getDouble(final JsonNode jsonNode, final String path) {
        return getDouble(jsonNode, path, DEFAULT_DOUBLE_VALUE);
    }

    /**
     * The default is used only when the path does not resolve. A resolved value goes through
     * Jackson's asDouble, so a node holding text "abc" yields 0.0 instead of defaultValue, and an
     * object or array node also yields 0.0.
     */
    public static final Double getDouble(final JsonNode jsonNode, final String path, final Double defaultValue) {
        final Optional<Double> optional = asDouble(jsonNode, path);
        return optional.isPresent() ? optional.get() : defaultValue;
    }

    public static final Integer getInteger(final JsonData jsonData, final String path) {
        return jsonData == null ? getInteger((JsonNode) null, path) : getInteger(jsonData.get(), path);
    }

    public static final Integer getInteger(final JsonData jsonData, final String path, final Integer defaultValue) {
        return jsonData == null ? getInteger((JsonNode) null, path, defaultValue) : getInteger(jsonData.get(), path, defaultValue);
    }

    public static final Integer getInteger(final FuegoData mef, final String path) {
        return mef == null ? getInteger((JsonNode) null, path) : getInteger(mef.get(), path);
    }

    public static final Integer getInteger(final FuegoData mef, final String path, final Integer defaultValue) {
        return mef == null ? getInteger((JsonNode) null, path, defaultValue) : getInteger(mef.get(), path, defaultValue);
    }

    public static final Integer getInteger(final JsonNode jsonNode, final String path) {
        return getInteger(jsonNode, path, DEFAULT_INTEGER_VALUE);
    }

    /**
     * Same rule as getDouble: a resolved DoubleNode 12.7 becomes 12 through Jackson's asInt, and
     * non-numeric text becomes 0 rather than defaultValue.
     */
    public static final Integer getInteger(final JsonNode jsonNode, final String path, final Integer defaultValue) {
        final Optional<Integer> optional = asInteger(jsonNode, path);
        return optional.isPresent() ? optional.get() : defaultValue;
    }

    public static final Boolean getBoolean(final FuegoData mef, final String path) {
        return mef == null ? getBoolean((JsonNode) null, path) : getBoolean(mef.get(), path);
    }

    public static final Boolean getBoolean(final JsonData jsonData, final String path) {
        return jsonData == null ? getBoolean((JsonNode) null, path) : getBoolean(jsonData.get(), path);
    }

    public static final Boolean getBoolean(final JsonData jsonData, final String path, final Boolean defaultValue) {
        return jsonData == null ? getBoolean((JsonNode) null, path, defaultValue) : getBoolean(jsonData.get(), path, defaultValue);
    }

    public static final Boolean getBoolean(final JsonNode jsonNode, final String path) {
        return getBoolean(jsonNode, path, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * Resolved values go through Jackson's asBoolean, so text other than "true" and numbers equal
     * to 0 give false. defaultValue applies only when the path does not resolve.
     */
    public static final Boolean getBoolean(final JsonNode jsonNode, final String path, final Boolean defaultValue) {
        final Optional<Boolean> optional = asBoolean(jsonNode, path);
        return optional.isPresent() ? optional.get() : defaultValue;
    }

    public static final String getText(final FuegoData mef, final String field) {
        return mef == null ? getText((JsonNode) null, field) : getText(mef.get(), field);
    }

    public static final String getText(final FuegoData mef, final String field, final String defaultValue) {
        return mef == null ? getText((JsonNode) null, field, defaultValue) : getText(mef.get(), field, defaultValue);
    }

    public static final String getText(final JsonData jsonData, final String field) {
        return jsonData == null ? getText((JsonNode) null, field) : getText(jsonData.get(), field);
    }

    public static final String getText(final JsonData jsonData, final String field, final String defaultValue) {
        return jsonData == null ? getText((JsonNode) null, field, defaultValue) : getText(jsonData.get(), field, defaultValue);
    }

    public static final String getText(final JsonNode jsonNode, final String path) {
        return getText(jsonNode, path, DEFAULT_STRING_VALUE);
    }

    /**
     * Also returns defaultValue when the found text is "null" in any case, because asText drops
     * it.
     */
    public static final String getText(final JsonNode jsonNode, final String path, final String defaultValue) {
        final Optional<String> optional = asText(jsonNode, path);
        return optional.isPresent() ? optional.get() : defaultValue;
    }

    /**
     * Compares two field iterators as key-to-node maps. Both iterators are consumed and field
     * order does not matter. Both must hold the same keys, and each key's nodes must be equal.
     */
    private static boolean equals(final Iterator<Map.Entry<String, JsonNode>> fields1, final Iterator<Map.Entry<String, JsonNode>> fields2) {
        final boolean isEqual;
        final Map<String, JsonNode> o1Fields = entriesToMap(fields1);
        final Map<String, JsonNode> o2Fields = entriesToMap(fields2);
        // Together these two containsAll checks demand identical key sets: keys {a, b} against {a}
        // pass the first check but fail the second.
        if (!o1Fields.keySet().containsAll(o2Fields.keySet())) {
            isEqual = false;
        } else if (!o2Fields.keySet().containsAll(o1Fields.keySet())) {
            isEqual = false;
        } else if (!o1Fields.keySet().stream().filter(k -> k != null)
                .allMatch(k -> equals(o1Fields.get(k), o2Fields.get(k)))) {
            // Reached when some shared key maps to unequal nodes under equals(JsonNode, JsonNode),
            // and so under COMPARATOR. Null keys are skipped in this check.
            isEqual = false;
        } else if (!o2Fields.keySet().stream().filter(k -> k != null)
                .allMatch(k -> equals(o1Fields.get(k), o2Fields.get(k)))) {
            isEqual = false;
        } else {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * A null iterator gives an empty map and null entries are skipped. If a key repeats, the later
     * entry overwrites the earlier one.
     */
    private static Map<String, JsonNode> entriesToMap(final Iterator<Map.Entry<String, JsonNode>> fields) {
        final Map<String, JsonNode> map = new HashMap<>();
        if (fields != null) {
            fields.forEachRemaining(e -> {
                if (e != null) {
                    map.put(e.getKey(), e.getValue());
                }
            });
        }
        return map;
    }

    public static Optional<Double> asDouble(final FuegoData mef, final String path) {
        return mef == null ? asDouble((JsonNode) null, path) : asDouble(mef.get(), path);
    }

    public static Optional<Double> asDouble(final JsonData jsonData, final String path) {
        return jsonData == null ? asDouble((JsonNode) null, path) : asDouble(jsonData.get(), path);
    }

    /**
     * Present means only that the path resolved; the value itself is converted with Jackson's
     * asDouble, so it may be 0.0 for non-numeric content.
     */
    public static Optional<Double> asDouble(final JsonNode jsonNode, final String path) {
        final Optional<JsonNode> optional = asJsonNode(jsonNode, path);
        return optional.isPresent() ? Optional.ofNullable(optional.get().asDouble()) : Optional.empty();
    }

    public static Optional<Integer> asInteger(final FuegoData mef, final String path) {
        return mef == null ? asInteger((JsonNode) null, path) : asInteger(mef.get(), path);
    }

    public static Optional<Integer> asInteger(final JsonNode node, final String path) {
        final Optional<JsonNode> optional = asJsonNode(node, path);
        return optional.isPresent() ? Optional.ofNullable(optional.get().asInt()) : Optional.empty();
    }

    public static Optional<Integer> asInteger(final JsonData jsonData, final String path) {
        return jsonData == null ? asInteger((JsonNode) null, path) : asInteger(jsonData.get(), path);
    }

    public static Optional<String> asText(final FuegoData mef, final String path) {
        return mef == null ? asText((JsonNode) null, path) : asText(mef.get(), path);
    }

    public static Optional<String> asText(final JsonData jsonData, final String path) {
        return jsonData == null ? asText((JsonNode) null, path) : asText(jsonData.get(), path);
    }

    /**
     * Object nodes are searched in three steps. First comes a direct child named path, then the
     * first field named path anywhere below, found with Jackson's findValue. Last is
     * DataUtils.getPathValueAsString, used if asJsonNode resolves the path. Example: for
     * {"a":{"b":"x"}} and path "b", the direct lookup fails and findValue returns "x". Non-object
     * nodes go straight to DataUtils. The result is empty when nothing is found or when the text
     * is "null".
     */
    public static Optional<String> asText(final JsonNode jsonNode, final String path) {
        final String text;
        if (DataUtils.exists(jsonNode)) {
            if (jsonNode instanceof ObjectNode) {
                final Optional<JsonNode> optional = asJsonNode(jsonNode, path);
                if (DataUtils.exists(jsonNode.get(path))) {
                    text = jsonNode.get(path).asText();
                } else if (DataUtils.exists(jsonNode.findValue(path))) {
                    text = jsonNode.findValue(path).asText();
                } else {
                    if (!optional.isPresent()) {
                        text = null;
                    } else {
                        // Only reached when neither lookup by field name matched but
                        // DataUtils.getPathValue did resolve the path.
                        text = DataUtils.getPathValueAsString(jsonNode, path);
                    }
                }
            } else {
                text = DataUtils.getPathValueAsString(jsonNode, path);
            }
        } else {
            text = null;
        }
        // Turns literal "null" text into empty so that callers get their default.
        return Optional.ofNullable(handleNullText(text));
    }

    /**
     * <p>
     * Handle a text value designated as <text>null</text>
     * </p>
     */
    private static String handleNullText(final String text) {
        // null stays null, and "null", "NULL" and other case variants become null. Any other text,
        // including an empty string, is returned as is.
        return text == null ? null : NULL.equalsIgnoreCase(text) ? null : text;
    }

    public static Optional<Boolean> asBoolean(final JsonNode jsonNode, final String path) {
        final Optional<JsonNode> optional = asJsonNode(jsonNode, path);
        return optional.isPresent() ? Optional.ofNullable(optional.get().asBoolean()) : Optional.empty();
    }

    public static Optional<Boolean> asBoolean(final FuegoData mef, final String path) {
        return mef == null ? asBoolean((JsonNode) null, path) : asBoolean(mef.get(), path);
    }

    public static Optional<Boolean> asBoolean(final JsonData jsonData, final String path) {
        return jsonData == null ? asBoolean((JsonNode) null, path) : asBoolean(jsonData.get(), path);
    }

    public static Optional<ArrayNode> asArrayNode(final FuegoData mef, final String path) {
        return null == mef ? asArrayNode((JsonNode) null, path) : asArrayNode(mef.get(), path);
    }

    public static Optional<ArrayNode> asArrayNode(final JsonData jsonData, final String path) {
        return null == jsonData ? asArrayNode((JsonNode) null, path) : asArrayNode(jsonData.get(), path);
    }

    public static Optional<ArrayNode> asArrayNode(final JsonNode jsonNode, final String path) {
        final Optional<JsonNode> optional = asJsonNode(jsonNode, path);
        // A resolved value that is not an array, such as an object, gives empty instead of a
        // failed cast.
        return optional.isPresent() && optional.get().isArray() ? Optional.ofNullable((ArrayNode) optional.get()) : Optional.empty();
    }

    /**
     * Null input gives empty. Otherwise a present array is returned, empty for an empty
     * collection, holding the non-null nodes in the collection's iteration order.
     */
    public static Optional<ArrayNode> toArrayNode(final Collection<JsonNode> nodes) {
        final Optional<ArrayNode> optional;
        if (null == nodes) {
            optional = Optional.empty();
        } else {
            optional = Optional.ofNullable(DataUtils.newArrayNode());
            nodes.stream().filter(n -> n != null).forEachOrdered(n -> optional.get().add(n));
        }
        return optional;
    }

    public static Optional<JsonNode> asJsonNode(final FuegoData mef, final String path) {
        return null == mef ? asJsonNode((JsonNode) null, path) : asJsonNode(mef.get(), path);
    }

    public static Optional<JsonNode> asJsonNode(final JsonNode jsonNode, final String path) {
        final Optional<JsonNode> optional;
        // A null node, or a null or empty path, short-circuits to empty without calling DataUtils.
        if (jsonNode == null || Strings.isNullOrEmpty(path)) {
            optional = Optional.empty();
        } else {
            final JsonNode node = DataUtils.getPathValue(jsonNode, path);
            // Nodes that DataUtils reports as not existing are treated like absent paths.
            if (DataUtils.exists(node)) {
                optional = Optional.ofNullable(node);
            } else {
                optional = Optional.empty();
            }
        }
        return optional;
    }

    public static Optional<ObjectNode> asObjectNode(final FuegoData mef, final String path) {
        return mef == null ? asObjectNode((JsonNode) null, path) : asObjectNode(mef.get(), path);
    }

    public static Optional<ObjectNode> asObjectNode(final JsonNode jsonNode, final String path) {
        final Optional<JsonNode> optional = asJsonNode(jsonNode, path);
        // A resolved non-object value, such as an array or text, gives empty instead of a failed
        // cast.
        return optional.isPresent() && optional.get().isObject() ? Optional.ofNullable((ObjectNode) optional.get()) : Optional.empty();
    }

    /**
     * Symmetric difference as a set: the nodes found in exactly one of the two collections.
     * Matching uses the collections' own contains, and so Jackson's structural equals. Example:
     * first [A, B] and second [B, C] give {A, C}. If one side is null the other is copied whole;
     * if both are null the set is empty.
     */
    public static Collection<JsonNode> difference(final Collection<JsonNode> first, final Collection<JsonNode> second) {
        final Set<JsonNode> list = new HashSet<>();
        if (null != first && null != second) {
            final Predicate<JsonNode> filter = n -> n != null && first.contains(n) ^ second.contains(n);
            final Consumer<JsonNode> consumer = n -> list.add(n);
            first.stream().filter(filter).forEach(consumer);
            second.stream().filter(filter).forEach(consumer);
        } else if (null != first) {
            list.addAll(first);
        } else if (null != second) {
            list.addAll(second);
        }
        return list;
    }

    /**
     * Edits the given nodes in place: each field name is removed from the top level of every
     * ObjectNode. Nested fields, arrays and value nodes are left as they are. A null for either
     * argument does nothing.
     */
    public static void omitFieldByFieldName(final Collection<JsonNode> nodes, final Collection<String> fieldNames) {
        if (null != nodes && null != fieldNames) {
            nodes.stream().filter(c -> c != null && c instanceof ObjectNode)
                    .forEachOrdered(c -> fieldNames.stream().forEach(fn -> ((ObjectNode) c).remove(fn)));
        }
    }

    /**
     * Null or not-existing nodes give empty; any other node is copied.
     */
    public static Optional<JsonNode> cloneJsonNode(final JsonNode node) {
        final Optional<JsonNode> optional;
        if (node == null) {
            optional = Optional.empty();
        } else if (DataUtils.notExists(node)) {
            optional = Optional.empty();
        } else {
            // valueToTree writes the node out and reads it back as a new tree. Removing fields
            // from the copy therefore leaves the original untouched, which CloneLookup depends on.
            optional = Optional.ofNullable(OBJECT_MAPPER
                    .valueToTree(node)
            );
        }
        return optional;
    }

    /**
     * Null input gives an empty list. Null elements are skipped, so the result can be shorter than
     * the input, and an element is empty where cloneJsonNode rejects the node.
     */
    public static Collection<Optional<JsonNode>> cloneJsonNode(final Collection<JsonNode> nodes) {
        final Collection<Optional<JsonNode>> clones = new ArrayList<>();
        if (null != nodes) {
            nodes.stream().filter(n -> null != n).forEachOrdered(n -> clones.add(cloneJsonNode(n)));
        }
        return clones;
    }

    public static boolean equals(final JsonNode node0, final JsonNode node1) {
        return equals(COMPARATOR, node0, node1);
    }

    /**
     * Two nulls are equal. Otherwise the call goes to Jackson's equals(Comparator, JsonNode) on
     * the non-null node, so a single null is judged by that node's equals with a null argument.
     * Jackson compares container children pairwise with the comparator and hands value nodes to
     * the comparator directly.
     */
    public static boolean equals(final Comparator<JsonNode> comparator, final JsonNode node0, final JsonNode node1) {
        final boolean isEqual;
        if (node0 == null && node1 == null) {
            isEqual = true;
        } else if (node0 == null ^ node1 == null) {
            if (node0 == null) {
                isEqual = node1.equals(comparator, node0);
            } else {
                isEqual = node0.equals(comparator, node1);
            }
        } else {
            isEqual = node0.equals(comparator, node1);
        }
        return isEqual;
    }

    /**
     * Walks both trees one dot-separated field name at a time and compares only the values at the
     * end of the path. Both sides missing at any step counts as equal; one side missing counts as
     * unequal.
     */
    public static boolean equals(final JsonNode node0, final JsonNode node1, final String path) {
        final AtomicBoolean isEquals = new AtomicBoolean();
        // The split runs before any check, so a null path throws NullPointerException. A path of
        // "." splits to no segments, so the loop never runs and the result stays false.
        final String[] split = path.split("\\.");
        if (DataUtils.notExists(node0) && DataUtils.notExists(node1)) {
            isEquals.set(true);
        } else if (DataUtils.notExists(node0) ^ DataUtils.notExists(node1)) {
            isEquals.set(false);
        } else {
            JsonNode field0 = node0;
            JsonNode field1 = node1;
            // Example: path "a.b" with {"a":{"b":" x"}} and {"a":{"b":"x"}}. At "a" both exist. At
            // "b" both exist and it is the last segment, so equals(JsonNode, JsonNode) compares
            // the trimmed text and returns true.
            for (int i = 0; i < split.length; i++) {
                field0 = field0.get(split[i]);
                field1 = field1.get(split[i]);
                if (DataUtils.notExists(field0) && DataUtils.notExists(field1)) {
                    isEquals.set(true);
                    break;
                }
                if (DataUtils.notExists(field0) ^ DataUtils.notExists(field1)) {
                    isEquals.set(false);
                    break;
                }
                if (i == split.length - 1) {
                    isEquals.set(equals(field0, field1));
                    break;
                }
            }
        }
        return isEquals.get();
    }

    /**
     * Returns the existing _Trash array if there is one. Otherwise, including when _Trash holds a
     * non-array value, it stores a new empty array there through DataUtils.setPathValue and
     * returns it. A null mef gives empty.
     */
    public static Optional<ArrayNode> getTrash(final FuegoData mef) {
        final Optional<ArrayNode> trash;
        if (mef == null) {
            trash = Optional.empty();
        } else {
            final Optional<ArrayNode> optional = asArrayNode(mef, TRASH);
            if (optional.isPresent()) {
                trash = optional;
            } else {
                final ArrayNode node = DataUtils.newArrayNode();
                DataUtils.setPathValue(mef, TRASH, node);
                trash = Optional.ofNullable(node);
            }
        }
        return trash;
    }

    /**
     * A null array gives an immutable empty list. Otherwise the result is a new list of the
     * non-null elements in array order.
     */
    public static List<JsonNode> asList(final ArrayNode arrayNode) {
        return arrayNode == null
                ? Collections.emptyList()
                : StreamSupport.stream(arrayNode.spliterator(), false)
                .filter(n -> n != null)
                .collect(Collectors.toList())
                ;
    }

    /**
     * A path that is absent or does not hold an array gives an empty list.
     */
    public static List<JsonNode> asList(final JsonNode jsonNode, final String path) {
        final Optional<ArrayNode> optional = asArrayNode(jsonNode, path);
        return optional.isPresent() ? asList(optional.get()) : Collections.emptyList();
    }

    public static List<JsonNode> asList(final FuegoData mef, final String path) {
        return mef == null ? Collections.emptyList() : asList(mef.get(), path);
    }

    /**
     * Ignores RESERVED_FIELD_NAMES when comparing, as do the one-argument getUnique and
     * removeDuplicate.
     */
    public static Collection<JsonNode> getDuplicate(final Collection<JsonNode> nodes) {
        return getDuplicate(nodes, RESERVED_FIELD_NAMES);
    }

    /**
     * Returns the original of every node whose stripped clone equals at least one other clone, so
     * each member of a duplicate group appears. Example: A and A' differing only in UUID, plus an
     * unrelated B, give A and A' but not B. The order follows the random CloneLookup keys, not
     * input order. A null input gives an empty list.
     */
    public static Collection<JsonNode> getDuplicate(final Collection<JsonNode> nodes, final Collection<String> fieldsToOmit) {
        final Collection<JsonNode> duplicates = new ArrayList<>();
        if (null != nodes) {
            final CloneLookup lookup = new CloneLookup(nodes);
            omitFieldByFieldName(lookup.clones.values(), fieldsToOmit);
            // Other clones are excluded by identity, so the same node instance listed twice still
            // gets two separate clones, and each of them matches the other.
            lookup.clones.entrySet().stream()
                    .filter(e -> e != null)
                    .filter(e -> lookup.clones.values().stream().filter(v -> v != e.getValue())
                            .anyMatch(v -> equals(v, e.getValue())))
                    .forEach(e -> duplicates.add(lookup.originals.get(e.getKey())));
        }
        return duplicates;
    }

    public static Collection<JsonNode> getUnique(final Collection<JsonNode> nodes) {
        return getUnique(nodes, RESERVED_FIELD_NAMES);
    }

    /**
     * Returns the originals whose stripped clone equals no other clone. With A and A' differing
     * only in UUID, plus B, the result is {B}. Null input gives an empty set, and since the result
     * is a HashSet its iteration order is unspecified.
     */
    public static Collection<JsonNode> getUnique(final Collection<JsonNode> nodes, final Collection<String> fieldsToOmit) {
        final Collection<JsonNode> unique = new HashSet<>();
        if (null != nodes) {
            final CloneLookup lookup = new CloneLookup(nodes);
            omitFieldByFieldName(lookup.clones.values(), fieldsToOmit);
            lookup.clones.entrySet().stream()
                    .filter(e -> !unique.contains(e.getValue()))
                    .filter(e -> lookup.clones.values().stream().filter(v -> v != null).filter(v -> v != e.getValue())
                            .allMatch(v -> !equals(v, e.getValue())))
                    .forEach(e -> unique.add(lookup.originals.get(e.getKey())));
        }
        return unique;
    }

    public static Collection<JsonNode> removeDuplicate(final Collection<JsonNode> nodes) {
        return removeDuplicate(nodes, RESERVED_FIELD_NAMES);
    }

    /**
     * Keeps one original per group of mutually equal stripped clones. For each clone, findFirst
     * picks the first equal clone in key order, and members of one group pick the same entry. So
     * with A and A' differing only in UUID, the set gets whichever has the smaller random key.
     * Null input gives an empty set.
     */
    public static Collection<JsonNode> removeDuplicate(final Collection<JsonNode> nodes, final Collection<String> fieldsToOmit) {
        final Set<JsonNode> set = new HashSet<>();
        if (null != nodes) {
            final CloneLookup lookup = new CloneLookup(nodes);
            omitFieldByFieldName(lookup.clones.values(), fieldsToOmit);
            lookup.clones.values().stream()
                    .filter(node -> node != null)
                    .filter(node -> set.stream().noneMatch(s -> equals(s, node)))
                    .forEach(node -> {
                        final Optional<Map.Entry<UUID, JsonNode>> optional = lookup.clones.entrySet().stream()
                                .filter(e -> e != null)
                                .filter(e -> equals(node, e.getValue()))
                                .findFirst();
                        if (optional.isPresent()) {
                            set.add(lookup.originals.get(optional.get().getKey()));
                        }
                    });
        }
        return set;
    }

    /**
     * <p>
     * Container to contain cloned JsonNode's with the original value for equality testing without recursion.
     */
    private static class CloneLookup {
        /**
         * Both maps share one random UUID key per stored node. clones holds the copy that gets its
         * fields stripped, and originals holds the untouched input node that is returned to
         * callers. TreeMap orders entries by UUID, so iteration order is effectively random, not
         * input order.
         */
        final Map<UUID, JsonNode> clones = new TreeMap<>();
        final Map<UUID, JsonNode> originals = new TreeMap<>();

        private CloneLookup(final Collection<JsonNode> nodes) {
            mapLookup(nodes);
        }

        private void mapLookup(final Collection<JsonNode> nodes) {
            nodes.stream().filter(n -> n != null).forEachOrdered(n -> {
                // A fresh key for each element means that repeated instances and equal nodes never
                // collide.
                final UUID key = UUID.randomUUID();
                final Optional<JsonNode> optional = cloneJsonNode(n);
                // Nodes that cloneJsonNode rejects as not existing go into neither map. Both maps
                // therefore hold the same keys, and such nodes never appear in results.
                if (optional.isPresent()) {
                    final JsonNode clone = optional.get();
                    originals.put(key, n);
                    clones.put(key, clone);
                }
            });
        }
    }
}
