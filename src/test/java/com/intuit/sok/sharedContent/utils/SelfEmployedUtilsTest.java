/*
 * Tests SelfEmployedUtils on trees from scheduleCReturn, a 1040 return with two Schedule C copies
 * where c2 holds imported totals, misc entries and two car worksheets. Tests find the current
 * Schedule C through the tree or through UeData, run the import deletion, and compare against
 * expected fields, the trash list or deep copies taken beforehand; the dynamic-list cleaners and
 * the product check use small literal trees.
 */
package com.intuit.sok.sharedContent.utils;

import static com.intuit.sok.sharedContent.utils.Trees.json;
import static com.intuit.sok.sharedContent.utils.Trees.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.interview.model.TopicId;
import com.intuit.sok.interview.model.UeData;
import com.intuit.sok.util.DataUtils;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class SelfEmployedUtilsTest {

    /**
     * Flag that asks for imported expenses to be deleted; the deletion resets it to false.
     */
    private static final String FLAG = "returns.IRS1040.ueData.topics.expenses.deleteAllExpenseFinderExpenses";

    /**
     * currentUuid becomes the current copy id and delete the flag; only the first car worksheet
     * has a vehicle id.
     */
    private static FuegoData scheduleCReturn(String currentUuid, boolean delete) {
        return tree("{'returns':{'IRS1040':{'UUID':'r1','ueData':{"
                + "'clientState':{'currentCopyIDs':{'" + SelfEmployedUtils.ABS_PATH_SCHEDULE_C + "':'" + currentUuid + "'}},"
                + "'topics':{'expenses':{'deleteAllExpenseFinderExpenses':" + delete + "}}},"
                + "'Return':{'ReturnData':{'IRS1040ScheduleC':[{'UUID':'c1'},{'UUID':'c2',"
                + "'ScheduleCHiddenWorksheet':{'TravelImportTotalAmt':'340','MiscImportTotalAmt':'75',"
                + "'MiscXFinderExpenses':[{'UUID':'e1','Amt':'50'},{'UUID':'e2','Amt':'25'}]},"
                + "'CarTruckExpensesWorksheet':[{'ExpenseFinderVehicleId':'v1','Gasoline':'410','ExpenseFinderGasoline':'410'},"
                + "{'Gasoline':'90','ExpenseFinderGasoline':'90'}]}]}}}}}");
    }

    private static UeData ueData(FuegoData mef) {
        // Only the return type shapes the ueData path; the topic id does not.
        return UeData.getFromFuegoData(mef, new TopicId("t"), SelfEmployedUtils.MEF_RETURN_TYPE_1040);
    }

    private static void deleteImported(FuegoData mef) {
        SelfEmployedUtils.deleteAllImportedExpensesIfNeeded(mef, LoggerFactory.getLogger(SelfEmployedUtilsTest.class));
    }

    @Test
    void currentScheduleCFromTheTreeOrFromUeData() {
        FuegoData mef = scheduleCReturn("c2", false);
        assertEquals("c2", SelfEmployedUtils.getCurrentScheduleCUuid(mef));
        assertEquals("c2", SelfEmployedUtils.getCurrentScheduleCUuid(ueData(mef)));
        assertEquals("c2", SelfEmployedUtils.getCurrentScheduleC(mef).get("UUID").asText());
        assertEquals("c2", SelfEmployedUtils.getCurrentScheduleC(mef, ueData(mef)).get("UUID").asText());
    }

    @Test
    void noCurrentScheduleCWithoutAMatchingUuidOrArray() {
        // No copy has UUID c9, so the result is null, unlike the empty object MultipleCopyUtils
        // gives.
        assertNull(SelfEmployedUtils.getCurrentScheduleC(scheduleCReturn("c9", false)));
        FuegoData noCopyIds = tree("{'returns':{'IRS1040':{'Return':{'ReturnData':{'IRS1040ScheduleC':[{'UUID':'c1'}]}}}}}");
        // Without copy ids the UUID is the empty string, not null.
        assertEquals("", SelfEmployedUtils.getCurrentScheduleCUuid(noCopyIds));
        assertNull(SelfEmployedUtils.getCurrentScheduleC(noCopyIds));
        FuegoData single = tree("{'returns':{'IRS1040':{'ueData':{'clientState':{'currentCopyIDs':{'"
                + SelfEmployedUtils.ABS_PATH_SCHEDULE_C + "':'c1'}}},"
                + "'Return':{'ReturnData':{'IRS1040ScheduleC':{'UUID':'c1'}}}}}}");
        // A single object in place of an array also gives null although its UUID matches.
        assertNull(SelfEmployedUtils.getCurrentScheduleC(single));
    }

    @Test
    void deleteAllImportedExpensesClearsTheCurrentScheduleC() {
        FuegoData mef = scheduleCReturn("c2", true);
        deleteImported(mef);

        // asBoolean(true) would be true for a missing node, so this shows the flag is present and
        // false.
        assertFalse(DataUtils.getPathValue(mef, FLAG).asBoolean(true));
        JsonNode scheduleC = SelfEmployedUtils.getCurrentScheduleC(mef);
        JsonNode worksheet = scheduleC.get("ScheduleCHiddenWorksheet");
        for (String field : SelfEmployedUtils.REL_EF_IMPORTED_ALL_SINGLE_LINE_EXPENSES) {
            // Each single-line import total is emptied, not removed; field doubles as the failure
            // message.
            assertEquals("", worksheet.get(field).asText(), field);
        }
        assertEquals("", worksheet.get("MiscImportTotalAmt").asText());
        // The misc entries stay in the worksheet, while their paths, built with slashes from
        // return UUID r1, copy c2 and each entry UUID, are appended to the trash in list order.
        assertEquals(2, worksheet.get("MiscXFinderExpenses").size());
        String misc = "returns/IRS1040/r1/Return/ReturnData/IRS1040ScheduleC/c2/ScheduleCHiddenWorksheet/MiscXFinderExpenses/";
        assertEquals(json("['" + misc + "e1','" + misc + "e2']"), JsonNodeUtil.getTrash(mef).get());

        // In the worksheet with a vehicle id every listed ExpenseFinder field reads as empty, even
        // ones absent before such as ExpenseFinderLease, while Gasoline keeps 410; the worksheet
        // without one stays as it was.
        JsonNode imported = scheduleC.get("CarTruckExpensesWorksheet").get(0);
        for (String field : new String[]{"ExpenseFinderVehicleId", "ExpenseFinderGasoline", "ExpenseFinderLease",
                "ExpenseFinderRepairs", "ExpenseFinderInsurance", "ExpenseFinderRegistrationLicense",
                "ExpenseFinderWashAndRoadServices", "ExpenseFinderParkingFees"}) {
            assertEquals("", imported.get(field).asText(), field);
        }
        assertEquals("410", imported.get("Gasoline").asText());
        assertEquals(json("{'Gasoline':'90','ExpenseFinderGasoline':'90'}"), scheduleC.get("CarTruckExpensesWorksheet").get(1));
        // Copy c1 is left untouched.
        assertEquals(json("{'UUID':'c1'}"), DataUtils.getPathValue(mef, SelfEmployedUtils.ABS_PATH_SCHEDULE_C).get(0));
    }

    @Test
    void deleteAllImportedExpensesOnlyWhenAskedAndWithACurrentScheduleC() {
        FuegoData notAsked = scheduleCReturn("c2", false);
        // A deep copy before the call allows comparing the whole tree after it.
        JsonNode before = notAsked.get().deepCopy();
        deleteImported(notAsked);
        assertEquals(before, notAsked.get());

        FuegoData noCurrent = scheduleCReturn("c9", true);
        before = noCurrent.get().deepCopy();
        deleteImported(noCurrent);
        // With no current copy only the flag changes, so it is set false in the snapshot before
        // comparing.
        DataUtils.setPathValue(before, FLAG, false);
        assertEquals(before, noCurrent.get());
    }

    @Test
    void cleanDynamicListsDeleteTheirPaths() {
        JsonNode ueData = json("{'topics':{'businessprofile':{'dynamicBizData':[1],'keep':1},"
                + "'selfemployed_schc_metatopic':{'dynamicExpensesExamples':[2],'expenses':[3],'keep':1}}}");
        // Together the two cleaners remove dynamicBizData, dynamicExpensesExamples and expenses
        // under topics and keep sibling fields.
        SelfEmployedUtils.cleanDynamicDescriptionsList(ueData);
        SelfEmployedUtils.cleanDynamicExamplesList(ueData);
        assertEquals(json("{'topics':{'businessprofile':{'keep':1},'selfemployed_schc_metatopic':{'keep':1}}}"), ueData);

        JsonNode scheduleC = json("{'TKEMetaData':{'PrincipalBusinessActivityDesc':{'KeyXmlValue':{"
                + "'dynamicBizDataKey':{'dynamicBizData':[1]},'dynamicExpensesExamplesKey':{'dynamicExpensesExamples':[2]},"
                + "'expensesKey':{'expenses':[3]}}}}}");
        // In a Schedule C the same keys are removed one level inside each KeyXmlValue entry,
        // leaving those holders as empty objects.
        SelfEmployedUtils.cleanDynamicDescriptionsListInScheduleC(scheduleC);
        SelfEmployedUtils.cleanDynamicExamplesListInScheduleC(scheduleC);
        assertEquals(json("{'TKEMetaData':{'PrincipalBusinessActivityDesc':{'KeyXmlValue':{"
                + "'dynamicBizDataKey':{},'dynamicExpensesExamplesKey':{},'expensesKey':{}}}}}"), scheduleC);
    }

    @Test
    void selfEmployedProductWhenTheSkuIndicatorIsTrue() {
        // The indicator here is the text 'true'; a tree without it reads as not self-employed.
        assertTrue(SelfEmployedUtils.isSelfEmployedProduct(tree(
                "{'returns':{'IRS1040':{'Return':{'ReturnData':{'Purgatory':{'SEAndHomeAndBizSkuInd':'true'}}}}}}")));
        assertFalse(SelfEmployedUtils.isSelfEmployedProduct(tree("{'returns':{}}")));
    }
}
