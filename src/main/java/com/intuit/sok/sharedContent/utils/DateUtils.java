/*
 * Supplies date helpers: a month choice list loaded from a shared JSON resource the same way the
 * address loaders work, and today's date as an MM/dd/yyyy string.
 */
package com.intuit.sok.sharedContent.utils;

import com.intuit.sok.fuego.model.FuegoData;
import com.intuit.sok.interview.util.StaticContentReader;
import com.intuit.sok.util.DataUtils;

import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static final String PACKAGE_PATH_SHAREDCONTENT = "com/intuit/sok/sharedContent";
    private static final String FILE_MONTH_CHOICES = "month_choices.json";
    private static final String datePattern = "MM/dd/yyyy";

    public static FuegoData getMonthChoices() {
        // Locates the resource with AddressUtils' class loader rather than this class's own.
        return new FuegoData(DataUtils.toJsonNode(StaticContentReader.
                getResourceAsString(PACKAGE_PATH_SHAREDCONTENT,
                        FILE_MONTH_CHOICES, (URLClassLoader) AddressUtils.class.getClassLoader()))
                .get("monthChoices"));
    }

    public static final String getCurrDate(){
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads; the date uses the JVM default time zone.
        SimpleDateFormat  dateFormat = new SimpleDateFormat (datePattern);
        return dateFormat.format(new Date());
    }
}
