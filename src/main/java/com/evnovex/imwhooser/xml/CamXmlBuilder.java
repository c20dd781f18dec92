package com.evnovex.imwhooser.xml;

import cz.tacr.cam.schema.cam.CodeXml;
import cz.tacr.cam.schema.cam.Entity;
import cz.tacr.cam.schema.cam.EntityRecordState;
import cz.tacr.cam.schema.cam.ItemEntityRef;
import cz.tacr.cam.schema.cam.ItemEnum;
import cz.tacr.cam.schema.cam.Items;
import cz.tacr.cam.schema.cam.ObjectFactory;
import cz.tacr.cam.schema.cam.Part;
import cz.tacr.cam.schema.cam.Parts;

import jakarta.xml.bind.JAXBElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the CAM XML of one entity revision, part by part. A null or blank value gives no item.
 */
public class CamXmlBuilder {

    public static final ObjectFactory factory = new ObjectFactory();

    private final Entity entity;

    public CamXmlBuilder(Long entityId, EntityRecordState state, String entityClass, UUID entityUuid, UUID revUuid) {
        entity = new Entity(entityId, entityUuid.toString(), revUuid.toString(), state, new CodeXml(entityClass),
            new Parts());
    }

    /**
     * A name: main and minor part, name type, degrees before and after, the years of the given
     * dates as a chronological supplement and the diff that tells namesakes apart.
     */
    public void addPtName(String main, String minor, String type, String degreePre, String degreePost,
            LocalDate from, LocalDate to, Integer diff) {
        List<Object> items = new ArrayList<>();
        addString(items, "NM_MAIN", main);
        addString(items, "NM_MINOR", minor);
        addEnum(items, "NM_TYPE", type);
        addString(items, "NM_DEGREE_PRE", degreePre);
        addString(items, "NM_DEGREE_POST", degreePost);
        if (from != null || to != null) {
            throw new UnsupportedOperationException("Issue 6: CLO person import");
        }
        addString(items, "NM_SUP_GEN", diff == null ? null : diff.toString());
        addPart("PT_NAME", items);
    }

    public void addPtName(String main, String minor, String type, String note) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    /**
     * An identifier of the given type.
     */
    public void addPtIdent(String type, String value) {
        List<Object> items = new ArrayList<>();
        addEnum(items, "IDN_TYPE", type);
        addString(items, "IDN_VALUE", value);
        addPart("PT_IDENT", items);
    }

    /**
     * A relation to another entity, with the kind of the relation as its note.
     */
    public void addPtRel(UUID entityUuid, String note) {
        List<Object> items = new ArrayList<>();
        items.add(new ItemEntityRef(new CodeXml("REL_ENTITY"), entityUuid.toString()));
        addString(items, "NOTE", note);
        addPart("PT_REL", items);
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
        return factory.createEnt(entity);
    }

    private void addPart(String type, List<Object> items) {
        entity.getPrts().getList().add(new Part(new CodeXml(type), new Items(items)));
    }

    private static void addString(List<Object> items, String type, String value) {
        if (StringUtils.isNotBlank(value)) {
            items.add(XMLUtils.createItemString(factory, type, value));
        }
    }

    private static void addEnum(List<Object> items, String type, String spec) {
        if (StringUtils.isNotBlank(spec)) {
            items.add(new ItemEnum(new CodeXml(type), new CodeXml(spec)));
        }
    }
}
