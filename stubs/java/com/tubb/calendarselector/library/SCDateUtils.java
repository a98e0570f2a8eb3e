// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.List;

public class SCDateUtils {
    /** Every month from January of startYear to December of endYear, weeks starting on firstDayOfWeek (Calendar.SUNDAY ...). */
    public static List<SCMonth> generateMonths(int startYear, int endYear, int firstDayOfWeek) {
        List<SCMonth> months = new ArrayList<>();
        for (int year = startYear; year <= endYear; year++) {
            for (int month = 1; month <= 12; month++) {
                months.add(new SCMonth(year, month, firstDayOfWeek));
            }
        }
        return months;
    }
}
