/*
 * Carries one CLO person from parsing to saving, and the entity it was stored as is attached
 * through setEntity. The derived getters turn the raw date strings into an interval. Each
 * well-formed string becomes a day range with a precision: from takes the earliest start, to takes
 * the latest end, and fmt names the precisions of the ranges that supplied them. Strings of any
 * other shape are skipped, so a list with no usable string gives null for all three.
 */
package com.evnovex.imwhooser.services.dataprepare.clo;

import com.evnovex.imwhooser.services.dataprepare.EntityInfo;
import com.evnovex.imwhooser.services.dataprepare.MainMinorType;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

/**
 * One person read from a CLO MARC21 file. The dates of birth and death are kept as written; the
 * interval they span and its precision are derived from them.
 */
public class ImcOsobaImport {

    private Long id;

    private String jmeno;

    private String prijmeni;

    private String typJmena;

    private List<String> datumNarozeni;

    private List<String> datumUmrti;

    private String mistoNarozeni;

    private String mistoUmrti;

    private String titulyPred;

    private List<MainMinorType> ostatniJmena;

    private String strucnaChar;

    private String pohlavi;

    private EntityInfo entity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getTypJmena() {
        return typJmena;
    }

    public void setTypJmena(String typJmena) {
        this.typJmena = typJmena;
    }

    /**
     * Dates of birth as written: yyyy, yyyymm or yyyymmdd.
     */
    public List<String> getDatumNarozeni() {
        // Returns the stored list itself, so a caller that changes it also changes the derived
        // dates.
        return datumNarozeni;
    }

    public void setDatumNarozeni(List<String> datumNarozeni) {
        this.datumNarozeni = datumNarozeni;
    }

    /**
     * Dates of death as written.
     */
    public List<String> getDatumUmrti() {
        return datumUmrti;
    }

    public void setDatumUmrti(List<String> datumUmrti) {
        this.datumUmrti = datumUmrti;
    }

    public String getMistoNarozeni() {
        return mistoNarozeni;
    }

    public void setMistoNarozeni(String mistoNarozeni) {
        this.mistoNarozeni = mistoNarozeni;
    }

    public String getMistoUmrti() {
        return mistoUmrti;
    }

    public void setMistoUmrti(String mistoUmrti) {
        this.mistoUmrti = mistoUmrti;
    }

    public String getTitulyPred() {
        return titulyPred;
    }

    public void setTitulyPred(String titulyPred) {
        this.titulyPred = titulyPred;
    }

    public List<MainMinorType> getOstatniJmena() {
        return ostatniJmena;
    }

    public void setOstatniJmena(List<MainMinorType> ostatniJmena) {
        this.ostatniJmena = ostatniJmena;
    }

    public String getStrucnaChar() {
        return strucnaChar;
    }

    public void setStrucnaChar(String strucnaChar) {
        this.strucnaChar = strucnaChar;
    }

    public String getPohlavi() {
        return pohlavi;
    }

    public void setPohlavi(String pohlavi) {
        this.pohlavi = pohlavi;
    }

    public EntityInfo getEntity() {
        return entity;
    }

    public void setEntity(EntityInfo entity) {
        this.entity = entity;
    }

    /**
     * The earliest start of the dates of birth, or null when there is none.
     */
    public LocalDate getDatumNarozeniFrom() {
        // Computed from the raw list on every call; nothing is cached, so a later setDatumNarozeni
        // changes the result.
        return from(datumNarozeni);
    }

    /**
     * The latest end of the dates of birth.
     */
    public LocalDate getDatumNarozeniTo() {
        return to(datumNarozeni);
    }

    /**
     * The precision of the dates of birth: Y (year), YM (month) or D (day), "Y-D" when the earliest
     * start and the latest end come from dates of different precision.
     */
    public String getFmtNarozeni() {
        return fmt(datumNarozeni);
    }

    /**
     * The same list as getDatumNarozeni, including strings that the interval parsing skips.
     */
    public List<String> getDataNarozeniSrc() {
        return datumNarozeni;
    }

    /**
     * The dates of death follow the same rules as the dates of birth: earliest start, latest end,
     * and the precision of each.
     */
    public LocalDate getDatumUmrtiFrom() {
        return from(datumUmrti);
    }

    public LocalDate getDatumUmrtiTo() {
        return to(datumUmrti);
    }

    public String getFmtUmrti() {
        return fmt(datumUmrti);
    }

    public List<String> getDataUmrtiSrc() {
        return datumUmrti;
    }

    /**
     * The days a date as written stands for, and its precision.
     */
    private record Interval(LocalDate from, LocalDate to, String fmt) {

        /**
         * A null list gives no intervals, and elements must not be null. Only strings of exactly
         * 4, 6 or 8 digits pass, so "1900?" is dropped. The filter checks the shape only: "190013"
         * passes, and parse then throws for month 13.
         */
        static List<Interval> of(List<String> dates) {
            return dates == null ? List.of() : dates.stream()
                .filter(d -> d.matches("\\d{4}|\\d{6}|\\d{8}"))
                .map(Interval::parse)
                .toList();
        }

        static Interval parse(String date) {
            switch (date.length()) {
            case 4:
                int year = Integer.parseInt(date);
                // Example: "1900" covers 1900-01-01 to 1900-12-31 with precision Y.
                return new Interval(LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31), "Y");
            case 6:
                // Example: "190002" covers 1900-02-01 to 1900-02-28, and "200002" ends on
                // 2000-02-29 because atEndOfMonth follows leap years.
                YearMonth month = YearMonth.parse(date, DateTimeFormatter.ofPattern("uuuuMM"));
                return new Interval(month.atDay(1), month.atEndOfMonth(), "YM");
            default:
                // BASIC_ISO_DATE reads yyyyMMdd strictly. Example: "19000519" gives the one-day
                // range 1900-05-19 with precision D, while an impossible day such as "19000230"
                // throws.
                LocalDate day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
                return new Interval(day, day, "D");
            }
        }
    }

    /**
     * Example: ["19000519", "1899"] gives 1899-01-01, the start of the year range.
     */
    private static LocalDate from(List<String> dates) {
        return Interval.of(dates).stream().map(Interval::from).min(Comparator.naturalOrder()).orElse(null);
    }

    /**
     * Example: for the same ["19000519", "1899"] the latest end is 1900-05-19.
     */
    private static LocalDate to(List<String> dates) {
        return Interval.of(dates).stream().map(Interval::to).max(Comparator.naturalOrder()).orElse(null);
    }

    private static String fmt(List<String> dates) {
        List<Interval> intervals = Interval.of(dates);
        if (intervals.isEmpty()) {
            return null;
        }
        Interval earliest = intervals.stream().min(Comparator.comparing(Interval::from)).get();
        Interval latest = intervals.stream().max(Comparator.comparing(Interval::to)).get();
        // The ranges are compared by identity, so one precision is returned only when the same
        // range supplies both ends. Example: ["190005", "19000610"] gives "YM-D", and ["1900",
        // "1905"] gives "Y-Y", because two different year ranges supply the ends.
        return earliest == latest ? earliest.fmt() : earliest.fmt() + "-" + latest.fmt();
    }
}
