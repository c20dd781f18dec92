/*
 * Stand-in for the xbib MARC library's field (not served by a registry): a control field has a
 * value, a data field its subfields in the order written.
 */
package org.xbib.marc;

import java.util.List;

public class MarcField {

    private final String tag;

    private final String value;

    private final List<Subfield> subfields;

    public MarcField(String tag, String value, List<Subfield> subfields) {
        this.tag = tag;
        this.value = value;
        this.subfields = subfields;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public List<Subfield> getSubfields() {
        return subfields;
    }

    public record Subfield(String code, String value) {

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }
}
