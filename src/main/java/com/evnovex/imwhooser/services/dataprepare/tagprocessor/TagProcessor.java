package com.evnovex.imwhooser.services.dataprepare.tagprocessor;

import com.evnovex.imwhooser.services.dataprepare.MainMinorType;

import java.util.List;

import org.xbib.marc.MarcField;

public class TagProcessor {

    public void process(MarcField field) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public Long getId() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public MainMinorType getMainMinorType() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDateOfBirth() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDateOfDeath() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getPlacesOfBirth() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getPlacesOfDeath() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getTitles() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<MainMinorType> getOtherNames() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getBriefDesc() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }
}
