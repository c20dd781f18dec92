package com.evnovex.imwhooser.services.dataprepare;

public class MainMinorType {

    public String getMain() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getMinor() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getType() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getTypes() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getNoteTypes() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getNoteNames() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }
}
