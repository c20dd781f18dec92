package com.evnovex.imwhooser.services.dataprepare;

import java.time.LocalDate;

public class DateUtils {

    public static String intervalDatesToIntervalYears(LocalDate from, LocalDate to) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public static String localDateToString(LocalDate date) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }
}
