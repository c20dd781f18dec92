package com.evnovex.imwhooser.xml;

import cz.tacr.cam.schema.cam.Entity;
import cz.tacr.cam.schema.cam.EntityRecordState;
import cz.tacr.cam.schema.cam.ObjectFactory;

import jakarta.xml.bind.JAXBElement;

import java.time.LocalDate;
import java.util.UUID;

public class CamXmlBuilder {

    public static final ObjectFactory factory = new ObjectFactory();

    public CamXmlBuilder(Long entityId, EntityRecordState state, String entityClass, UUID entityUuid, UUID revUuid) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }

    public void addPtName(String main, String minor, String type, String degreePre, String degreePost,
            LocalDate from, LocalDate to, Integer diff) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void addPtName(String main, String minor, String type, String note) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void addPtIdent(String type, String value) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void addPtEventBirth(LocalDate from, String fmt, LocalDate to, String note) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void addPtEventDeath(LocalDate from, String fmt, LocalDate to, String note) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void addPtBody(String gender, String briefDesc, String sourceInfo) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public JAXBElement<Entity> build() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }
}
