/*
 * Stand-in for the xbib MARC library's listener (not served by a registry): what a reader calls
 * while it reads a MARC collection.
 */
package org.xbib.marc;

public interface MarcListener {

    void beginCollection();

    void endCollection();

    void leader(String label);

    void beginRecord(String format, String type);

    void endRecord();

    void field(MarcField field);
}
