package com.evnovex.imwhooser.services.dataprepare;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateUtils {

    private static final DateTimeFormatter CZECH_DATE = DateTimeFormatter.ofPattern("d. M. yyyy");

    /**
     * The years of an interval, e.g. "1900-1980"; an open end is left empty ("1900-").
     */
    public static String intervalDatesToIntervalYears(LocalDate from, LocalDate to) {
        return (from == null ? "" : String.valueOf(from.getYear())) + "-" + (to == null ? "" : String.valueOf(to.getYear()));
    }

    /**
     * A date in Czech form, e.g. "18. 12. 2026".
     */
    public static String localDateToString(LocalDate date) {
        return date.format(CZECH_DATE);
    }
}
