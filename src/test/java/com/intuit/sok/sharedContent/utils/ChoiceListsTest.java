/*
 * Tests the choice-list getters and the UeDataUtils writers that copy those lists into a return
 * tree. Writer tests build a small tree, call the writers, then read back through DataUtils at the
 * UeDataUtils path constants or at keys under UE, checking length and first entry with assertList.
 */
package com.intuit.sok.sharedContent.utils;

import static com.intuit.sok.sharedContent.utils.Trees.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.util.DataUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class ChoiceListsTest {

    /**
     * Prefix for calculatedUEData keys that have no path constant; the trailing dot lets a key be
     * appended directly.
     */
    private static final String UE = "returns.IRS1040.calculatedUEData.";

    /**
     * Length is asserted first, so a wrong-length list fails there before get(0) is reached.
     */
    private static void assertList(JsonNode list, int size, String firstAbbr, String firstName) {
        assertEquals(size, list.size());
        assertEquals(firstAbbr, list.get(0).get("abbr").asText());
        assertEquals(firstName, list.get(0).get("name").asText());
    }

    @Test
    void gettersReturnTheArrayUnderTheirKey() {
        assertList(AddressUtils.getStateChoices().get(), 51, "AL", "Alabama");
        assertList(AddressUtils.getMilitaryChoices().get(), 3, "AA", "Armed Forces Americas");
        assertList(AddressUtils.getForeignPossessionChoices().get(), 8, "AS", "American Samoa");
        assertList(AddressUtils.getMailingAddressTypeChoices().get(), 3, "US", "United States");
        assertList(AddressUtils.getLocalityChoices().get(), 6, "NYC", "New York City");
        assertList(DateUtils.getMonthChoices().get(), 12, "01", "January");
        assertList(AddressUtils.getCountries().get(), 249, "AD", "Andorra");
    }

    @Test
    void currentDateIsTodayAsMonthDayYear() {
        // Expects zero-padded month and day before a four-digit year, as MM/dd/yyyy formats today.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), DateUtils.getCurrDate());
    }

    @Test
    void ueDataSettersWriteEachListIntoCalculatedUeData() {
        // The tree starts with no calculatedUEData, so passing shows the writers create it along
        // the path.
        FuegoData data = tree("{'returns':{'IRS1040':{}}}");
        UeDataUtils.setStateChoicesUEDataInMeF(data);
        UeDataUtils.setCountryChoicesUEDataInMeF(data);
        UeDataUtils.setMailingAddressTypeChoicesUEDataInMeF(data);
        UeDataUtils.setMonthChoicesUEDataInMeF(data);
        UeDataUtils.setForeignPossessionChoicesUEDataInMeF(data);
        UeDataUtils.setLocalChoicesUEDataInMeF(data);
        assertList(DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_STATE_CHOICES), 51, "AL", "Alabama");
        assertEquals(AddressUtils.getCountries().get(), DataUtils.getPathValue(data, UE + "assetCountryChoices"));
        assertList(DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_ADDRESS_TYPE), 3, "US", "United States");
        assertList(DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_MONTH_CHOICES), 12, "01", "January");
        assertList(DataUtils.getPathValue(data, UE + "assetForeignPossessionChoices"), 8, "AS", "American Samoa");
        assertList(DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_LOCAL_CHOICES), 6, "NYC", "New York City");

        UeDataUtils.removeStateChoicesUEDataInMeF(data);
        // Removal leaves an empty text node at the path: a MissingNode would give textValue null,
        // not "".
        assertEquals("", DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_STATE_CHOICES).textValue());
    }

    @Test
    void usAndForeignOnlyLeavesOutMilitaryAndNullWritesNothing() {
        FuegoData data = tree("{}");
        // A null option writes nothing, not even an empty list.
        UeDataUtils.setMailingAddressTypeChoicesUEDataInMeF(data, null);
        assertFalse(DataUtils.existsPath(data.get(), UeDataUtils.MEF_PATH_ADDRESS_TYPE));

        UeDataUtils.setMailingAddressTypeChoicesUEDataInMeF(data, UeDataUtils.AddressTypeOptions.US_AND_FOREIGN_ONLY);
        // Of the three types only MILITARY is dropped, and US and FOREIGN keep their order.
        assertEquals(Trees.json("[{'abbr':'US','name':'United States'},{'abbr':'FOREIGN','name':'Foreign'}]"),
                DataUtils.getPathValue(data, UeDataUtils.MEF_PATH_ADDRESS_TYPE));
    }

    @Test
    void stateChoicesAtPathAreStatesThenMilitaryThenPossessions() {
        FuegoData data = tree("{}");
        // With both flags, 51 states, 3 military and 8 possession entries give 62: WY closes the
        // states at 50, AA opens military at 51 and AS opens possessions at 51 + 3 = 54.
        UeDataUtils.setStateChoicesInUeData(data, "a.choices", true, true);
        JsonNode all = DataUtils.getPathValue(data, "a.choices");
        assertEquals(62, all.size());
        assertEquals("WY", all.get(50).get("abbr").asText());
        assertEquals("AA", all.get(51).get("abbr").asText());
        assertEquals("AS", all.get(54).get("abbr").asText());

        // Clearing the first flag drops the 3 military entries, so 51 + 8 = 59 with possessions
        // from 51; this write replaces the previous list.
        UeDataUtils.setStateChoicesInUeData(data, "a.choices", false, true);
        all = DataUtils.getPathValue(data, "a.choices");
        assertEquals(59, all.size());
        assertEquals("AS", all.get(51).get("abbr").asText());
    }
}
