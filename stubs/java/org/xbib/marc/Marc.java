/*
 * Stand-in for the xbib MARC library's entry point (not served by a registry). The MARC XML is
 * parsed by marc4j; this class hands each record on to the listener as it is read.
 */
package org.xbib.marc;

import java.io.InputStream;
import java.util.List;

import org.marc4j.marc.ControlField;
import org.marc4j.marc.DataField;
import org.marc4j.marc.Record;

/**
 * Builder values drive parse, which calls beginCollection, then per marc4j record beginRecord with
 * the leader's record type, leader, control fields without subfields, data fields with a null
 * value, endRecord, and last endCollection.
 */
public class Marc {

    private final Builder builder;

    private Marc(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MarcXmlReader xmlReader() {
        return new MarcXmlReader();
    }

    public static class Builder {

        private String format;

        private InputStream inputStream;

        private MarcListener marcListener;

        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder setMarcListener(MarcListener marcListener) {
            this.marcListener = marcListener;
            return this;
        }

        public Marc build() {
            return new Marc(this);
        }
    }

    public class MarcXmlReader {

        public void parse() {
            MarcListener listener = builder.marcListener;
            org.marc4j.MarcXmlReader reader = new org.marc4j.MarcXmlReader(builder.inputStream);
            listener.beginCollection();
            while (reader.hasNext()) {
                Record record = reader.next();
                listener.beginRecord(builder.format, String.valueOf(record.getLeader().getTypeOfRecord()));
                listener.leader(record.getLeader().marshal());
                for (ControlField field : record.getControlFields()) {
                    listener.field(new MarcField(field.getTag(), field.getData(), List.of()));
                }
                for (DataField field : record.getDataFields()) {
                    listener.field(new MarcField(field.getTag(), null, field.getSubfields().stream()
                        .map(s -> new MarcField.Subfield(String.valueOf(s.getCode()), s.getData()))
                        .toList()));
                }
                listener.endRecord();
            }
            listener.endCollection();
        }
    }
}
