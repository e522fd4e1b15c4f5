/*
 * Tests how MultipleCopyUtils picks the copy of a repeated node that the client state marks as
 * current. Trees from withCopyIds hold two Schedule C copies and an array a whose copy u1 holds an
 * inner array b; currentCopyIDs maps a path to the chosen UUID, and getPathValue reads the field
 * inside that copy.
 */
package com.intuit.sok.sharedContent.utils;

import static com.intuit.sok.sharedContent.utils.Trees.json;
import static com.intuit.sok.sharedContent.utils.Trees.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

import org.junit.jupiter.api.Test;

class MultipleCopyUtilsTest {

    private static final String SCHEDULE_C = "returns.IRS1040.Return.ReturnData.IRS1040ScheduleC";

    private static FuegoData withCopyIds(String copyIds) {
        // The copy-id map is spliced in as raw JSON, so callers pass an object literal.
        return tree("{'returns':{'IRS1040':{'ueData':{'clientState':{'currentCopyIDs':" + copyIds + "}},"
                + "'Return':{'ReturnData':{'IRS1040ScheduleC':["
                + "{'UUID':'c1','BusinessName':'Bakery'},{'UUID':'c2','BusinessName':'Photo'}]}}}},"
                + "'a':[{'UUID':'u1','c':'shallow','b':[{'UUID':'u2','c':'deep'}]}]}");
    }

    @Test
    void currentInstanceIsTheCopyNamedByTheClientState() {
        FuegoData data = withCopyIds("{'" + SCHEDULE_C + "':'c2'}");
        assertEquals(json("{'UUID':'c2','BusinessName':'Photo'}"),
                MultipleCopyUtils.getCurrentInstance(data, SCHEDULE_C + ".BusinessName"));
        assertEquals("Photo", MultipleCopyUtils.getPathValue(data, SCHEDULE_C + ".BusinessName").asText());
    }

    @Test
    void nestedCopiesChooseTheDeepest() {
        FuegoData data = withCopyIds("{'a':'u1'}");
        ((ObjectNode) DataUtils.getPathValue(data, "returns.IRS1040.ueData.clientState.currentCopyIDs"))
                .put("a[UUID='u1'].b", "u2");
        assertEquals("u2", MultipleCopyUtils.getCurrentInstance(data, "a.b.c").get("UUID").asText());
        assertEquals("deep", MultipleCopyUtils.getPathValue(data, "a.b.c").asText());
    }

    @Test
    void noClientStateOrNoMatchGivesAnEmptyObject() {
        FuegoData noClientState = tree("{'returns':{'IRS1040':{'Return':{}}},'a':[{'UUID':'u1','c':'x'}]}");
        // No clientState, no key for the path, a UUID with no copy, or a field absent from the
        // chosen copy all give an empty object, not null.
        assertEquals(json("{}"), MultipleCopyUtils.getCurrentInstance(noClientState, "a.c"));
        assertEquals(json("{}"), MultipleCopyUtils.getPathValue(noClientState, "a.c"));

        FuegoData otherPath = withCopyIds("{'x':'u1'}");
        assertEquals(json("{}"), MultipleCopyUtils.getCurrentInstance(otherPath, "a.c"));

        FuegoData unknownUuid = withCopyIds("{'a':'u9'}");
        assertEquals(json("{}"), MultipleCopyUtils.getCurrentInstance(unknownUuid, "a.c"));

        FuegoData absentField = withCopyIds("{'a':'u1'}");
        assertEquals(json("{}"), MultipleCopyUtils.getPathValue(absentField, "a.z"));
    }
}
