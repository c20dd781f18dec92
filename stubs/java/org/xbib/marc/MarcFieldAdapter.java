/*
 * Stand-in for the xbib MARC library's listener adapter (not served by a registry): a listener
 * that does nothing, for subclasses to override what they need.
 */
package org.xbib.marc;

public class MarcFieldAdapter implements MarcListener {

    @Override
    public void beginCollection() {
    }

    @Override
    public void endCollection() {
    }

    @Override
    public void leader(String label) {
    }

    @Override
    public void beginRecord(String format, String type) {
    }

    @Override
    public void endRecord() {
    }

    @Override
    public void field(MarcField field) {
    }
}
