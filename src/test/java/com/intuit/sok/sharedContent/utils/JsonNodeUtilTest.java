/*
 * Tests JsonNodeUtil: typed readers that fall back to zero, false, null or a given default; text
 * lookup order; trimmed structural equality; duplicate handling; collection helpers; and the
 * _Trash array. VALUES is parsed anew for each receiver type, so the FuegoData, JsonData and
 * JsonNode overloads are checked on equal but distinct trees.
 */
package com.intuit.sok.sharedContent.utils;

import static com.intuit.sok.sharedContent.utils.Trees.json;
import static com.intuit.sok.sharedContent.utils.Trees.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.fuego.model.JsonData;
import com.intuit.sok.util.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class JsonNodeUtilTest {

    /**
     * d is the text '2.5', so getDouble must parse text; arr has a JSON null between its numbers.
     */
    private static final String VALUES = "{'a':{'d':'2.5','i':7,'b':true,'t':'x','arr':[1,null,2],'o':{'k':1}}}";

    private static List<JsonNode> list(String singleQuotedArray) {
        return JsonNodeUtil.asList((ArrayNode) json(singleQuotedArray));
    }

    @Test
    void typedReadsOverFuegoDataJsonDataAndJsonNode() {
        FuegoData mef = tree(VALUES);
        JsonData data = new JsonData(json(VALUES));
        JsonNode node = json(VALUES);
        assertEquals(2.5, JsonNodeUtil.getDouble(mef, "a.d"));
        assertEquals(7, JsonNodeUtil.getInteger(data, "a.i"));
        assertTrue(JsonNodeUtil.getBoolean(node, "a.b"));
        assertEquals("x", JsonNodeUtil.getText(mef, "a.t"));
        assertEquals(Optional.of(2.5), JsonNodeUtil.asDouble(data, "a.d"));
        assertEquals(Optional.of(7), JsonNodeUtil.asInteger(mef, "a.i"));
        assertEquals(Optional.of(true), JsonNodeUtil.asBoolean(data, "a.b"));
        assertEquals(Optional.of("x"), JsonNodeUtil.asText(node, "a.t"));
        assertEquals(json("[1,null,2]"), JsonNodeUtil.asArrayNode(mef, "a.arr").get());
        assertEquals(json("{'k':1}"), JsonNodeUtil.asObjectNode(node, "a.o").get());
        assertEquals(json("'x'"), JsonNodeUtil.asJsonNode(mef, "a.t").get());
        assertEquals(Arrays.asList(json("1"), json("null"), json("2")), JsonNodeUtil.asList(mef, "a.arr"));

        // Absent paths give 0, 0.0, false or null, unless a default is passed as in the next four
        // checks.
        assertEquals(0.0, JsonNodeUtil.getDouble(mef, "a.none"));
        assertEquals(0, JsonNodeUtil.getInteger(node, "a.none"));
        assertFalse(JsonNodeUtil.getBoolean(data, "a.none"));
        assertNull(JsonNodeUtil.getText(mef, "a.none"));
        assertEquals(1.5, JsonNodeUtil.getDouble(data, "a.none", 1.5));
        assertEquals(3, JsonNodeUtil.getInteger(mef, "a.none", 3));
        assertTrue(JsonNodeUtil.getBoolean(node, "a.none", true));
        assertEquals("d", JsonNodeUtil.getText(data, "a.none", "d"));
        // A value of the wrong container kind gives empty: a.o is an object, a.arr an array.
        assertEquals(Optional.empty(), JsonNodeUtil.asArrayNode(node, "a.o"));
        assertEquals(Optional.empty(), JsonNodeUtil.asObjectNode(mef, "a.arr"));
        assertEquals(Collections.emptyList(), JsonNodeUtil.asList(node, "a.none"));
        assertEquals(0.0, JsonNodeUtil.getDouble((FuegoData) null, "a.d"));
    }

    @Test
    void asTextTakesDirectThenNestedFieldThenPathAndReadsNullTextAsAbsent() {
        JsonNode node = json("{'name':'direct','a':{'name':'nested','b':{'c':'path'}},'n':'NULL','z':null}");
        assertEquals("direct", JsonNodeUtil.asText(node, "name").get());
        assertEquals("nested", JsonNodeUtil.asText(node.get("a"), "name").get());
        assertEquals("path", JsonNodeUtil.asText(node, "a.b.c").get());
        // c is not a root field, yet it resolves to the value at a.b.c, so a bare name is also
        // sought below the top level.
        assertEquals("path", JsonNodeUtil.asText(node, "c").get());
        // The text NULL reads as absent, just like a JSON null or a missing path.
        assertEquals(Optional.empty(), JsonNodeUtil.asText(node, "n"));
        assertEquals(Optional.empty(), JsonNodeUtil.asText(node, "z"));
        assertEquals(Optional.empty(), JsonNodeUtil.asText(node, "a.b.none"));
    }

    @Test
    void equalsTrimsTextAndComparesTypes() {
        // Text is trimmed before comparing, but a string never equals a number with the same
        // digits.
        assertTrue(JsonNodeUtil.equals(json("' 5 '"), json("'5'")));
        assertFalse(JsonNodeUtil.equals(json("'5'"), json("5")));
        assertTrue(JsonNodeUtil.equals(json("{'a':{'b':' x'},'c':[1]}"), json("{'c':[1],'a':{'b':'x '}}")));
        assertFalse(JsonNodeUtil.equals(json("{'a':1}"), json("{'a':1,'b':2}")));
        assertFalse(JsonNodeUtil.equals(json("{'a':1}"), null));
        assertTrue(JsonNodeUtil.equals(null, null));
    }

    @Test
    void equalsOnAPathComparesOnlyTheValuesAtItsEnd() {
        // Only the values at a.b are compared, so x differing is ignored, and trimming still
        // applies.
        assertTrue(JsonNodeUtil.equals(json("{'a':{'b':'1','x':1}}"), json("{'a':{'b':' 1 ','x':2}}"), "a.b"));
        assertFalse(JsonNodeUtil.equals(json("{'a':{'b':1}}"), json("{'a':{'b':2}}"), "a.b"));
        // Absent on both sides counts as equal; absent on one side does not.
        assertTrue(JsonNodeUtil.equals(json("{'a':{}}"), json("{'a':{'c':1}}"), "a.b"));
        assertFalse(JsonNodeUtil.equals(json("{'a':{'b':1}}"), json("{'a':{}}"), "a.b"));
    }

    @Test
    void duplicatesAndUniquesIgnoreReservedFields() {
        // UUID is left out of the comparison, so the first two are duplicates and the third is the
        // only unique node.
        List<JsonNode> nodes = list("[{'UUID':'1','v':'a'},{'UUID':'2','v':'a'},{'UUID':'3','v':'b'}]");
        Collection<JsonNode> duplicates = JsonNodeUtil.getDuplicate(nodes);
        assertEquals(2, duplicates.size());
        assertTrue(duplicates.contains(nodes.get(0)) && duplicates.contains(nodes.get(1)));
        assertEquals(Collections.singleton(nodes.get(2)), JsonNodeUtil.getUnique(nodes));
        // Removing duplicates keeps the unique node and one of the pair, so three become two.
        Collection<JsonNode> deduplicated = JsonNodeUtil.removeDuplicate(nodes);
        assertEquals(2, deduplicated.size());
        assertTrue(deduplicated.contains(nodes.get(2)));
        assertEquals(1, nodes.get(0).get("UUID").asInt());
    }

    @Test
    void collectionHelpers() {
        List<JsonNode> first = list("[1,2,3]");
        List<JsonNode> second = list("[3,4]");
        // The difference is symmetric: {1,2,3} and {3,4} share only 3, leaving 1, 2 and 4; a null
        // first argument leaves the second set.
        assertEquals(new HashSet<>(list("[1,2,4]")), JsonNodeUtil.difference(first, second));
        assertEquals(new HashSet<>(second), JsonNodeUtil.difference(null, second));

        List<JsonNode> objects = list("[{'a':1,'b':2},3]");
        // Field a is removed in place from each object; the number 3 is left alone.
        JsonNodeUtil.omitFieldByFieldName(objects, Collections.singleton("a"));
        assertEquals(list("[{'b':2},3]"), objects);

        JsonNode original = json("{'a':[1]}");
        JsonNode clone = JsonNodeUtil.cloneJsonNode(original).get();
        assertEquals(original, clone);
        // The clone is deep, as the inner array is a different object.
        assertNotSame(original.get("a"), clone.get("a"));
        assertEquals(Optional.empty(), JsonNodeUtil.cloneJsonNode(json("null")));

        List<JsonNode> withNull = new ArrayList<>(first);
        withNull.add(1, null);
        // Null elements are skipped, so [1, null, 2, 3] builds [1, 2, 3].
        assertEquals(json("[1,2,3]"), JsonNodeUtil.toArrayNode(withNull).get());
        assertEquals(Optional.empty(), JsonNodeUtil.toArrayNode(null));
    }

    @Test
    void trashIsTheTreesArrayCreatedWhenMissing() {
        FuegoData mef = tree("{'a':1}");
        // The first call creates _Trash at the root and returns the stored array itself, so adding
        // to it changes the tree.
        ArrayNode trash = JsonNodeUtil.getTrash(mef).get();
        trash.add("p");
        assertSame(trash, DataUtils.getPathValue(mef, "_Trash"));
        assertEquals(json("['p']"), JsonNodeUtil.getTrash(mef).get());
        assertEquals(Optional.empty(), JsonNodeUtil.getTrash(null));
    }
}
