package com.intuit.sok.sharedContent.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.fuego.model.MefReturnType;
import com.intuit.sok.interview.model.TopicId;
import com.intuit.sok.interview.model.UeData;
import com.intuit.sok.util.DataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Static helpers for Self Employed Schedule C data and Expense Finder imports.
 */
public class SelfEmployedUtils {

    public static final String ABS_PATH_SCHEDULE_C = "returns.IRS1040.Return.ReturnData.IRS1040ScheduleC";
    /**
     * This is the absolute path in the MEF; REL_PATH_CURRENT_COPY_IDS is the same location
     * relative to ueData.
     */
    public static final String ABS_PATH_CURRENT_COPY_IDS = "returns.IRS1040.ueData.clientState.currentCopyIDs";
    public static final String ABS_PATH_SE_AND_HOME_AND_BIZ_SKU_ID = "returns.IRS1040.Return.ReturnData.Purgatory.SEAndHomeAndBizSkuInd";
    public static final String REL_PATH_UUID = "UUID";

    public static final MefReturnType MEF_RETURN_TYPE_1040 = new MefReturnType("IRS1040");
    public static final String MEF_SELFEMPLOYED_SCHC_METATOPIC = "selfemployed_schc_metatopic";
    public static final String MEF_BUSINESSPROFILE = "businessprofile";
    public static final String REL_PATH_CURRENT_COPY_IDS = "clientState.currentCopyIDs";

    // Fields and identifiers for Expense Finder
    public static final String REL_EF_IMPORTED_ADVERTISING_AMT_APPLY = "AdvertisingImportTotalAmt";
    public static final String REL_EF_IMPORTED_INSURANCE_AMT_APPLY = "BusinessInsuranceImportTotalAmt";
    public static final String REL_EF_IMPORTED_COMMISSIONS_AND_FEES_AMT_APPLY = "CommissionsImportTotalAmt";
    public static final String REL_EF_IMPORTED_MACHINERY_AND_EQUIPMENT_RENT_AMT_APPLY = "EquipmentRentalImportTotalAmt";
    public static final String REL_EF_IMPORTED_LEGAL_AND_PROFESSIONAL_SERVICE_AMT_APPLY = "LegalFeesImportTotalAmt";
    public static final String REL_EF_IMPORTED_MEALS_AND_ENTERTAINMENT_AMT_APPLY = "Meals50PercentImportTotalAmt";
    public static final String REL_EF_IMPORTED_OFFICE_EXPENSES_AMT_APPLY = "OfficeImportTotalAmt";
    public static final String REL_EF_IMPORTED_BUILDING_AND_LAND_RENTAL_AMT_APPLY = "OtherRentalImportTotalAmt";
    public static final String REL_EF_IMPORTED_REPAIRS_AND_MAINTENANCE_AMT_APPLY = "RepairsImportTotalAmt";
    public static final String REL_EF_IMPORTED_MATERIAL_AND_SUPPLIES_AMT_APPLY = "SuppliesImportTotalAmt";
    public static final String REL_EF_IMPORTED_TAXES_AND_LICENSES_AMT_APPLY = "TaxLicensesImportTotalAmt";
    public static final String REL_EF_IMPORTED_TRAVEL_AMT_APPLY = "TravelImportTotalAmt";
    public static final String REL_EF_IMPORTED_UTILITIES_AMT_APPLY = "UtilityImportTotalAmt";
    /**
     * Each name is a field under ScheduleCHiddenWorksheet, and deleteAllImportedExpensesIfNeeded
     * blanks every entry of this array.
     */
    public static String[] REL_EF_IMPORTED_ALL_SINGLE_LINE_EXPENSES = {
            REL_EF_IMPORTED_ADVERTISING_AMT_APPLY,
            REL_EF_IMPORTED_INSURANCE_AMT_APPLY,
            REL_EF_IMPORTED_COMMISSIONS_AND_FEES_AMT_APPLY,
            REL_EF_IMPORTED_MACHINERY_AND_EQUIPMENT_RENT_AMT_APPLY,
            REL_EF_IMPORTED_LEGAL_AND_PROFESSIONAL_SERVICE_AMT_APPLY,
            REL_EF_IMPORTED_MEALS_AND_ENTERTAINMENT_AMT_APPLY,
            REL_EF_IMPORTED_OFFICE_EXPENSES_AMT_APPLY,
            REL_EF_IMPORTED_BUILDING_AND_LAND_RENTAL_AMT_APPLY,
            REL_EF_IMPORTED_REPAIRS_AND_MAINTENANCE_AMT_APPLY,
            REL_EF_IMPORTED_MATERIAL_AND_SUPPLIES_AMT_APPLY,
            REL_EF_IMPORTED_TAXES_AND_LICENSES_AMT_APPLY,
            REL_EF_IMPORTED_TRAVEL_AMT_APPLY,
            REL_EF_IMPORTED_UTILITIES_AMT_APPLY

    };
    public static final String REL_EF_IMPORTED_MISC_LIST = "MiscXFinderExpenses";
    public static final String REL_SCHEDULE_C_HIDDEN_WORKSHEET = "ScheduleCHiddenWorksheet";
    public static final String REL_MISC_IMPORT_TOTAL_AMT_APPLY = "MiscImportTotalAmt";
    public static final String REL_DELETE_ALL_EXPENSE_FINDER_EXPENSES = "topics.expenses.deleteAllExpenseFinderExpenses";
    public static final String ABS_SCHEDULE_C_CAR_TRUCK_EXPENSE_WORKSHEET = "CarTruckExpensesWorksheet";

    // Fields and identifiers for Expense Finder Tool -  Wash and Road Services expense, a.k.a. efWashAndRoadService Amt, OtherActualExpensesAmt expense
    public static final String REL_OTHER_ACTUAL_EXPENSES_AMT = "OtherActualExpenses_P4J";
    public static final String REL_OTHER_ACTUAL_EXPENSES_APPLY = "ExpenseFinderWashAndRoadServices";

    // Fields and identifiers for Expense Finder Tool - Gasoline expense, a.k.a. efGasoline Amt, Gasoline expense
    public static final String REL_GASOLINE_AMT = "Gasoline";
    public static final String REL_GASOLINE_APPLY = "ExpenseFinderGasoline";
    public static final String REL_LEASE_AMT = "LEASE";
    public static final String REL_LEASE_APPLY = "ExpenseFinderLease";
    public static final String REL_REPAIRS_AMT = "Repairs";
    public static final String REL_REPAIRS_APPLY = "ExpenseFinderRepairs";
    public static final String REL_INSURANCE_AMT = "Insurance";
    public static final String REL_INSURANCE_APPLY = "ExpenseFinderInsurance";
    public static final String REL_REGISTRATION_LICENSE_AMT = "RegistrationLicense";
    public static final String REL_REGISTRATION_LICENSE_APPLY = "ExpenseFinderRegistrationLicense";
    public static final String REL_PARKING_FEES_AMT = "ParkingFees";
    public static final String REL_PARKING_FEES_APPLY = "ExpenseFinderParkingFees";
    public static final String REL_EXPENSE_FINDER_VEHICLE_ID_AMT = "ExpenseFinderVehicleId";
    /**
     * This is the same string as the amount constant, so in VEHICLE_ENTRIES the vehicle id maps to
     * itself and clearing the apply fields also blanks ExpenseFinderVehicleId. That is what stops
     * a cleared vehicle from counting as imported in isCarTruckExpensesWorksheetFromExpenseFinder.
     */
    public static final String REL_EXPENSE_FINDER_VEHICLE_ID_APPLY = "ExpenseFinderVehicleId";


    public static final String REL_UEDATA_DYNAMICBIZDATA       = "topics.businessprofile.dynamicBizData";
    public static final String REL_UEDATA_DYNAMICEXENSESEXAMPLE = "topics.selfemployed_schc_metatopic.dynamicExpensesExamples";
    public static final String REL_UEDATA_EXPENSES                    = "topics.selfemployed_schc_metatopic.expenses";
    public static final String REL_TKEMETADATA_DYNAMICBIZDATA                     = "TKEMetaData.PrincipalBusinessActivityDesc.KeyXmlValue.dynamicBizDataKey.dynamicBizData";
    public static final String REL_TKEMETADATA_DYNAMICEXENSESEXAMPLE              = "TKEMetaData.PrincipalBusinessActivityDesc.KeyXmlValue.dynamicExpensesExamplesKey.dynamicExpensesExamples";
    public static final String REL_TKEMETADATA_EXPENSES                     = "TKEMetaData.PrincipalBusinessActivityDesc.KeyXmlValue.expensesKey.expenses";

    /**
     * Expense Finder vehicle fields, as pairs of amount field and apply field.
     */
    public static Set<Map.Entry<String, String>> VEHICLE_ENTRIES;
    static {
        // All keys are distinct, giving eight entries. HashMap iteration order is unspecified,
        // which is harmless because each field is cleared independently.
        Map<String, String> map = new HashMap<String, String>();
        map.put(REL_EXPENSE_FINDER_VEHICLE_ID_AMT, REL_EXPENSE_FINDER_VEHICLE_ID_APPLY);
        map.put(REL_GASOLINE_AMT, REL_GASOLINE_APPLY);
        map.put(REL_LEASE_AMT, REL_LEASE_APPLY);
        map.put(REL_REPAIRS_AMT, REL_REPAIRS_APPLY);
        map.put(REL_INSURANCE_AMT, REL_INSURANCE_APPLY);
        map.put(REL_REGISTRATION_LICENSE_AMT, REL_REGISTRATION_LICENSE_APPLY);
        map.put(REL_OTHER_ACTUAL_EXPENSES_AMT, REL_OTHER_ACTUAL_EXPENSES_APPLY);
        map.put(REL_PARKING_FEES_AMT, REL_PARKING_FEES_APPLY);
        VEHICLE_ENTRIES = map.entrySet();
    }

    /**
     * Returns the selected Schedule C UUID.
     */
    public static String getCurrentScheduleCUuid(UeData ueData) {
        JsonNode currentUUIDs = DataUtils.getPathValue(ueData, REL_PATH_CURRENT_COPY_IDS);
        // Copy ids are keyed by the absolute Schedule C path in both overloads. This relies on
        // getPathValue returning a non-null node; a missing node yields null here and so "". A
        // non-text value makes textValue return null, which callers treat like "".
        JsonNode currentSchedCUUID = currentUUIDs.get(ABS_PATH_SCHEDULE_C);
        return (currentSchedCUUID != null) ? currentSchedCUUID.textValue() : "";
    }

    /**
     * Returns the selected Schedule C UUID.
     */
    public static String getCurrentScheduleCUuid(FuegoData data) {
        JsonNode currentUUIDs = DataUtils.getPathValue(data, ABS_PATH_CURRENT_COPY_IDS);
        JsonNode currentSchedCUUID = currentUUIDs.get(ABS_PATH_SCHEDULE_C);
        return (currentSchedCUUID != null) ? currentSchedCUUID.textValue() : "";
    }

    public static JsonNode getCurrentScheduleC(FuegoData data) {
        // With no ueData, the copy ids are read from the MEF itself.
        return getCurrentScheduleC(data, null);
    }

    /**
     * Returns the Schedule C that is currently selected (current UUID copy ID)
     */
    public static JsonNode getCurrentScheduleC(FuegoData data, UeData ueData) {
        JsonNode schedCNode = DataUtils.getPathValue(data, SelfEmployedUtils.ABS_PATH_SCHEDULE_C);
        // A Schedule C stored as a single object rather than an array is not searched.
        if (schedCNode == null || !schedCNode.isArray()) {
            return null;
        } else {
            String currentUuid = ueData != null ? getCurrentScheduleCUuid(ueData) : getCurrentScheduleCUuid(data);
            if (StringUtils.isEmpty(currentUuid)) {
                return null;
            }
            for (JsonNode objNode : schedCNode) {
                // Entries without a UUID are skipped, and the first entry whose UUID matches is
                // returned.
                if (DataUtils.isNotEmpty(objNode, REL_PATH_UUID)
                        && StringUtils.equals(DataUtils.getPathValueAsString(objNode, REL_PATH_UUID), currentUuid)) {
                    return objNode;
                }
            }
            return null;
        }
    }

    /**
     * Checks if the user has requested to delete all imported expenses.
     * - If no reset expense, does nothing and keeps Self Employed data intact
     * - If reset expenses and cannot find trash, logs an error and keeps Self Employed data intact
     * - If reset expenses but no need to (e.g. we are not in SchC), does nothing and keeps Self Employed data intact
     * - Otherwise clears the imported single-line, misc and vehicle expenses.
     */
    public static void deleteAllImportedExpensesIfNeeded(FuegoData mef, Logger logger) {

        UeData ueData = UeData.getFromFuegoData(mef, new TopicId(MEF_SELFEMPLOYED_SCHC_METATOPIC), MEF_RETURN_TYPE_1040);

        // check if we need to delete Expense Finder expenses (default value is false)
        boolean doDelete = DataUtils.getPathValue(ueData, REL_DELETE_ALL_EXPENSE_FINDER_EXPENSES).asBoolean(false);
        if (!doDelete) {
            return;
        }

        //reset value keep data clean
        DataUtils.setPathValue(ueData, REL_DELETE_ALL_EXPENSE_FINDER_EXPENSES, Boolean.valueOf(false));


        // get current scheduleC
        final JsonNode scheduleC = SelfEmployedUtils.getCurrentScheduleC(mef);
        // The flag is already cleared above, so a request made while no Schedule C is current, or
        // while trash is missing, is dropped rather than retried.
        if (scheduleC == null) {
            return;
        }

        // NOTE: we want to NOT delete Expense Finder expenses if trash can't be found
        Optional<ArrayNode> trashOptional = JsonNodeUtil.getTrash(mef);
        // This check runs before any Schedule C field is touched, so without trash nothing is
        // partly cleared.
        if (!trashOptional.isPresent()) {
            logger.error("Error. Trash not present in payload. Won't reset expense finder expenses");
            return;
        }
        ArrayNode trash = trashOptional.get();

        // delete single-line expenses

        for (String singleLineExpense : SelfEmployedUtils.REL_EF_IMPORTED_ALL_SINGLE_LINE_EXPENSES) {
            // Fields are blanked to an empty string rather than removed.
            DataUtils.setPathValue(scheduleC, SelfEmployedUtils.REL_SCHEDULE_C_HIDDEN_WORKSHEET + "." + singleLineExpense, StringUtils.EMPTY);
        }

        // The return UUID becomes the third segment of each misc trash path.
        final String irs1040uuid = DataUtils.getPathValueAsString(mef, "returns.IRS1040.UUID");

        // mark misc expenses for deletion
        deleteAllImportedMiscExpenses(scheduleC, trash, irs1040uuid);

        // delete vehicle expenses
        deleteAllImportedVehicleData(scheduleC);

    }

    /**
     * Marks for deletion all expenses imported by expense finder of type misc.
     * - adds to trash the paths of the entries in the misc expense list, i.e. "MiscXFinderExpenses"
     * - sets import total amt to blank,  i.e. "MiscImportTotalAmt"
     */
    public static void deleteAllImportedMiscExpenses(JsonNode scheduleC, ArrayNode trash, final String irs1040uuid) {

        // Without the hidden worksheet, no trash entries are queued and MiscImportTotalAmt is left
        // as it is.
        if (!DataUtils.existsPath(scheduleC, REL_SCHEDULE_C_HIDDEN_WORKSHEET)) {
            return;
        }

        JsonNode worksheet = DataUtils.getPathValue(scheduleC, REL_SCHEDULE_C_HIDDEN_WORKSHEET);
        Optional<ArrayNode> miscExpensesOptional = JsonNodeUtil.asArrayNode(worksheet, REL_EF_IMPORTED_MISC_LIST);

        if (!miscExpensesOptional.isPresent()) {
            return;
        }

        ArrayNode miscExpenses = miscExpensesOptional.get();

        // Trash paths use "/" and carry UUIDs in place of array positions. With return "r1",
        // Schedule C "c1" and expense "e1", this gives
        // returns/IRS1040/r1/Return/ReturnData/IRS1040ScheduleC/c1/ScheduleCHiddenWorksheet/MiscXFinderExpenses/e1.
        final String expensesListAbsPath = "returns/IRS1040/%s/Return/ReturnData/IRS1040ScheduleC/%s/ScheduleCHiddenWorksheet/MiscXFinderExpenses/%s";

        final String scheduleCUuid = DataUtils.getPathValueAsString(scheduleC, REL_PATH_UUID);

        for (JsonNode miscExpense : miscExpenses) {

            final String expenseUuid = DataUtils.getPathValueAsString(miscExpense, REL_PATH_UUID);
            final String trashPath = String.format(expensesListAbsPath, irs1040uuid, scheduleCUuid, expenseUuid);

            // The misc entries stay in the array; only their paths are queued here.
            trash.add(trashPath); // add delete entry in the trash
        }

        DataUtils.setPathValue(worksheet, REL_MISC_IMPORT_TOTAL_AMT_APPLY, "");
    }

    /**
     * Cleans imported vehicle data in Schedule C for Expense Finder Flow
     * ef vehicles are identified by a non-empty ExpenseFinderVehicleId
     * - clears the Expense Finder fields of a vehicle Instance if from Expense Finder
     * -  Vehicle instances are NOT REMOVED from the array
     */
    public static void deleteAllImportedVehicleData(JsonNode scheduleC) {


        // As a side effect, a Schedule C with no vehicle worksheet gains an empty
        // CarTruckExpensesWorksheet array.
        ArrayNode carTruckExpensesWorksheets = getCarTruckExpensesWorksheetArray(scheduleC);

        // vehicles are cleaned rather than removed from the array
        ArrayNode listOfEFImportedVehicles = getListOfEFImportedVehicles(carTruckExpensesWorksheets);

        // The list holds the same node objects as the Schedule C array, because Jackson's
        // ArrayNode.add does not copy. Clearing them therefore edits the Schedule C in place.
        for (int i = 0; i < listOfEFImportedVehicles.size(); i++) {

            // remove ExpenseFinder elements from Car Truck Expenses WorkSheet
            removeExpenseFinderElementsFromCarTruckExpensesWorkSheet(listOfEFImportedVehicles.get(i));
        }

    }

    /**
     * Returns CarTruckExpensesWorksheet node as an ArrayNode -  and creates one (empty) if needed
     */
    public static ArrayNode getCarTruckExpensesWorksheetArray(JsonNode scheduleC) {

        if (!DataUtils.existsPath(scheduleC, ABS_SCHEDULE_C_CAR_TRUCK_EXPENSE_WORKSHEET)) {
            // add empty array
            ArrayNode arrayNode = DataUtils.newArrayNode();
            DataUtils.setPathValue(scheduleC, ABS_SCHEDULE_C_CAR_TRUCK_EXPENSE_WORKSHEET, arrayNode);
        }

        Optional<ArrayNode> carTruckExpensesWorksheets = JsonNodeUtil.asArrayNode(scheduleC, ABS_SCHEDULE_C_CAR_TRUCK_EXPENSE_WORKSHEET);
        // get() throws NoSuchElementException if asArrayNode finds no array at this path.
        return carTruckExpensesWorksheets.get();

    }


    /**
     * Returns vehicle instances corresponding to ones created or edited via Expense Finder Tool
     * - these contain a non-empty field "ExpenseFinderVehicleId"
     */
    public static ArrayNode getListOfEFImportedVehicles(ArrayNode carTruckExpensesWorksheets) {

        ArrayNode listOfEFImportedVehicles = DataUtils.newArrayNode();

        for (int i = 0; i < carTruckExpensesWorksheets.size(); i++) {

            JsonNode carTruckExpenseWorksheet = carTruckExpensesWorksheets.get(i);
            boolean isFromEF = isCarTruckExpensesWorksheetFromExpenseFinder(carTruckExpenseWorksheet);

            if (isFromEF) {
                // keep this instance
                listOfEFImportedVehicles.add(carTruckExpenseWorksheet);
            }
        }

        return listOfEFImportedVehicles;
    }

    /**
     * Returns true if CarTruckExpensesWorksheet was created or used by Expense Finder
     *
     * @param carTruckExpensesWorksheet one instance of corresponding array node
     * @return true if the expense finder vehicle ID is set
     */
    public static boolean isCarTruckExpensesWorksheetFromExpenseFinder(JsonNode carTruckExpensesWorksheet) {
        // An absent or empty vehicle id means the vehicle was not created or edited through
        // Expense Finder.
        String efVehicleId = DataUtils.getPathValueAsString(carTruckExpensesWorksheet, REL_EXPENSE_FINDER_VEHICLE_ID_AMT);
        if (StringUtils.isNotEmpty(efVehicleId)) {
            return true;
        }
        return false;

    }

    /**
     * Sets to blank the Expense Finder apply fields of the vehicle,
     * including the attribute ExpenseFinderVehicleId
     *
     * @param carTruckExpenseWorksheet the vehicle instance concerned
     */
    public static void removeExpenseFinderElementsFromCarTruckExpensesWorkSheet(JsonNode carTruckExpenseWorksheet) {


        for (Map.Entry<String, String> entry : VEHICLE_ENTRIES) {

            // Only the apply fields are blanked, so amount fields such as Gasoline keep their
            // values. The exception is ExpenseFinderVehicleId, whose amount and apply names are
            // the same.
            DataUtils.setPathValue(carTruckExpenseWorksheet, entry.getValue(), "");

        }

    }

    /**
     * Deletes "topics.businessprofile.dynamicBizData" from the ueData
     */
    public static void cleanDynamicDescriptionsList(JsonNode ueData) {

        if (DataUtils.notExists(ueData)) {
            return;
        }

        // Only dynamicBizData is removed here; the examples and expenses lists are cleared by
        // cleanDynamicExamplesList.
        DataUtils.deletePath(ueData, REL_UEDATA_DYNAMICBIZDATA);

    }


    /**
     * Deletes "dynamicBizData" from ScheduleC
     */
    public static void cleanDynamicDescriptionsListInScheduleC(JsonNode scheduleC) {
        if (DataUtils.notExists(scheduleC)) {
            return;
        }

        DataUtils.deletePath(scheduleC, REL_TKEMETADATA_DYNAMICBIZDATA);
    }

    /**
     * Deletes "dynamicExpensesExamples" and "expenses" of the selfemployed_schc_metatopic topic from the ueData
     */
    public static void cleanDynamicExamplesList(JsonNode ueData) {

        if (DataUtils.notExists(ueData)) {
            return;
        }

        DataUtils.deletePath(ueData, REL_UEDATA_DYNAMICEXENSESEXAMPLE);
        DataUtils.deletePath(ueData, REL_UEDATA_EXPENSES);
    }

    /**
     * Deletes "dynamicExpensesExamples" and "expenses" from the ScheduleC TKE metadata
     */
    public static void cleanDynamicExamplesListInScheduleC(JsonNode ueData) {

        // The paths are under TKEMetaData, so this expects the Schedule C node, like
        // cleanDynamicDescriptionsListInScheduleC.
        if (DataUtils.notExists(ueData)) {
            return;
        }

        DataUtils.deletePath(ueData, REL_TKEMETADATA_DYNAMICEXENSESEXAMPLE);
        DataUtils.deletePath(ueData, REL_TKEMETADATA_EXPENSES);
    }

    /**
     * Returns true if the SE and Home and Biz SKU indicator is set to true.
     */
    public static boolean isSelfEmployedProduct(FuegoData mef) {

        String SEAndHomeAndBizSkuInd = DataUtils.getPathValueAsString(mef, ABS_PATH_SE_AND_HOME_AND_BIZ_SKU_ID);

        // Boolean.valueOf accepts only "true" in any letter case; null, empty, "1" or "Y" all give
        // false.
        return Boolean.valueOf(SEAndHomeAndBizSkuInd);

    }

}
