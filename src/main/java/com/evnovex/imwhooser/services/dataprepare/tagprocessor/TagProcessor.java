/*
 * Collects the person data of one MARC21 authority record into fields as process is called for
 * each of its fields, with a switch on the tag choosing what is kept. The shared helpers turn
 * subfields into trimmed values, join them, or split a heading into main and minor part. Fields
 * 100, 370 and 678 overwrite what an earlier field with the same tag stored, while 400 and 046 add
 * to lists. The getters hand out these live lists, so later process calls show up in lists already
 * returned.
 */
package com.evnovex.imwhooser.services.dataprepare.tagprocessor;

import com.evnovex.imwhooser.services.dataprepare.MainMinorType;

import java.util.ArrayList;
import java.util.List;

import org.xbib.marc.MarcField;

/**
 * Reads the MARC21 authority fields of one person record, field by field.
 */
public class TagProcessor {

    /**
     * Type of the heading name (field 100).
     */
    public static final String HEADING_NAME_TYPE = "NT_ACTUAL";

    private Long id;

    private MainMinorType mainMinorType = new MainMinorType();

    private String titles;

    private final List<MainMinorType> otherNames = new ArrayList<>();

    private final List<String> dateOfBirth = new ArrayList<>();

    private final List<String> dateOfDeath = new ArrayList<>();

    private String placesOfBirth;

    private String placesOfDeath;

    private String briefDesc;

    public void process(MarcField field) {
        switch (field.getTag()) {
        case "001":
            // Every non-digit is stripped before parsing, so "(X)12-34" gives 1234. A value
            // without any digit leaves an empty string, and Long.valueOf then throws
            // NumberFormatException.
            id = Long.valueOf(field.getValue().replaceAll("\\D", ""));
            break;
        case "100":
            // Only the first $a is split into the name, and every $c is joined into titles.
            mainMinorType = splitName(subfields(field, "a"));
            mainMinorType.setType(HEADING_NAME_TYPE);
            titles = join(subfields(field, "c"));
            break;
        case "400":
            MainMinorType name = splitName(subfields(field, "a"));
            List<String> types = subfields(field, "i");
            // The first $i is the name's type and any further $i go into noteTypes, so $i values
            // "A", "B" and "C" give type "A" and noteTypes "B, C".
            name.setTypes(types.isEmpty() ? null : types.get(0));
            name.setNoteTypes(types.size() > 1 ? join(types.subList(1, types.size())) : null);
            name.setNoteNames(join(subfields(field, "q")));
            otherNames.add(name);
            break;
        case "046":
            // Values are appended rather than replaced, so the dates of repeated 046 fields pile
            // up in field order.
            dateOfBirth.addAll(subfields(field, "f"));
            dateOfDeath.addAll(subfields(field, "g"));
            break;
        case "370":
            placesOfBirth = join(subfields(field, "a"));
            placesOfDeath = join(subfields(field, "b"));
            break;
        case "678":
            briefDesc = join(subfields(field, "a"));
            break;
        // Any other tag is ignored.
        default:
            break;
        }
    }

    private static List<String> subfields(MarcField field, String code) {
        // Gives the trimmed values of every subfield with this code in field order, or an empty
        // list; Stream.toList makes the list unmodifiable.
        return field.getSubfields().stream()
            .filter(s -> s.getCode().equals(code))
            .map(s -> s.getValue().trim())
            .toList();
    }

    /**
     * The values joined with ", ", or null when there is none.
     */
    private static String join(List<String> values) {
        return values.isEmpty() ? null : String.join(", ", values);
    }

    /**
     * "Surname, Given name" into main and minor part; a trailing comma is dropped.
     */
    private static MainMinorType splitName(List<String> names) {
        MainMinorType name = new MainMinorType();
        if (!names.isEmpty()) {
            // The trailing comma is removed before a split at the first comma only, so "Novák, Jan
            // Karel," gives main "Novák" and minor "Jan Karel", while "Novák" alone gives a null
            // minor. Further commas stay in the minor part.
            String[] parts = names.get(0).replaceAll(",\\s*$", "").split(",", 2);
            name.setMain(parts[0].trim());
            name.setMinor(parts.length > 1 ? parts[1].trim() : null);
        }
        // With no $a the returned name has neither main nor minor set.
        return name;
    }

    public Long getId() {
        return id;
    }

    public MainMinorType getMainMinorType() {
        return mainMinorType;
    }

    public List<String> getDateOfBirth() {
        return dateOfBirth;
    }

    public List<String> getDateOfDeath() {
        return dateOfDeath;
    }

    public String getPlacesOfBirth() {
        return placesOfBirth;
    }

    public String getPlacesOfDeath() {
        return placesOfDeath;
    }

    public String getTitles() {
        return titles;
    }

    public List<MainMinorType> getOtherNames() {
        return otherNames;
    }

    public String getBriefDesc() {
        return briefDesc;
    }
}
