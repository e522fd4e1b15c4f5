/*
 * Loads a return tree from the JSON file named by args[0] and runs a few library calls on that one
 * FuegoData, printing what they give. The choice writers and the expense deletion change the tree
 * in place, so order matters: the choice lists are read back from calculatedUEData only after they
 * are written, and the current Schedule C is printed before and after
 * deleteAllImportedExpensesIfNeeded so the two lines show its effect, with the trash printed last.
 */
package example;

import com.fasterxml.jackson.databind.JsonNode;
import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.sharedContent.utils.JsonNodeUtil;
import com.intuit.sok.sharedContent.utils.SelfEmployedUtils;
import com.intuit.sok.sharedContent.utils.StateUtils;
import com.intuit.sok.sharedContent.utils.UeDataUtils;
import com.intuit.sok.util.DataUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.slf4j.LoggerFactory;

/**
 * Reads a return from the JSON file given as the first argument and runs a few of the library's
 * jobs on it, printing what they give.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The bytes are decoded as UTF-8 before parsing; running with no argument throws
        // ArrayIndexOutOfBoundsException.
        FuegoData mef = new FuegoData(DataUtils.toJsonNode(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8")));

        UeDataUtils.setStateChoicesUEDataInMeF(mef);
        UeDataUtils.setMonthChoicesUEDataInMeF(mef);
        JsonNode ueData = DataUtils.getPathValue(mef, "returns.IRS1040.calculatedUEData");
        System.out.println("State choices written: " + ueData.get("assetStateChoices").size()
                + ", first " + ueData.get("assetStateChoices").get(0));
        System.out.println("Month choices written: " + ueData.get("monthChoices").size()
                + ", first " + ueData.get("monthChoices").get(0));

        System.out.println("States label: " + StateUtils.getStatesLabel(Arrays.asList("TX", "OH", "ZZ", "UT")));

        System.out.println("Current Schedule C: " + SelfEmployedUtils.getCurrentScheduleC(mef));
        SelfEmployedUtils.deleteAllImportedExpensesIfNeeded(mef, LoggerFactory.getLogger(Example.class));
        System.out.println("After deleting imported expenses: " + SelfEmployedUtils.getCurrentScheduleC(mef));
        System.out.println("Trash: " + JsonNodeUtil.getTrash(mef).get());
    }
}
