package com.evnovex.imwhooser.xml;

import com.evnovex.imwhooser.services.dataprepare.DateUtils;

import cz.tacr.cam.schema.cam.CodeXml;
import cz.tacr.cam.schema.cam.Entity;
import cz.tacr.cam.schema.cam.EntityRecordState;
import cz.tacr.cam.schema.cam.ItemEntityRef;
import cz.tacr.cam.schema.cam.ItemEnum;
import cz.tacr.cam.schema.cam.ItemUnitDate;
import cz.tacr.cam.schema.cam.Items;
import cz.tacr.cam.schema.cam.ObjectFactory;
import cz.tacr.cam.schema.cam.Part;
import cz.tacr.cam.schema.cam.Parts;

import jakarta.xml.bind.JAXBElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;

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
            addString(items, "NM_SUP_CHRO", DateUtils.intervalDatesToIntervalYears(from, to));
        }
        addString(items, "NM_SUP_GEN", diff == null ? null : diff.toString());
        addPart("PT_NAME", items);
    }

    /**
     * An other name of the entity, with its type and a note.
     */
    public void addPtName(String main, String minor, String type, String note) {
        List<Object> items = new ArrayList<>();
        addString(items, "NM_MAIN", main);
        addString(items, "NM_MINOR", minor);
        addEnum(items, "NM_TYPE", type);
        addString(items, "NOTE", note);
        addPart("PT_NAME", items);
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

    /**
     * The birth: the days it lies between, the precision they are known to (fmt) and a note.
     */
    public void addPtEventBirth(LocalDate from, String fmt, LocalDate to, String note) {
        addEvent("PT_CRE", "CRE_DATE", from, fmt, to, note);
    }

    /**
     * The death, as the birth.
     */
    public void addPtEventDeath(LocalDate from, String fmt, LocalDate to, String note) {
        addEvent("PT_EXT", "EXT_DATE", from, fmt, to, note);
    }

    /**
     * The description: gender, a brief description and where the data come from.
     */
    public void addPtBody(String gender, String briefDesc, String sourceInfo) {
        List<Object> items = new ArrayList<>();
        addEnum(items, "GENDER", gender);
        addString(items, "BRIEF_DESC", briefDesc);
        addString(items, "SOURCE_INFO", sourceInfo);
        addPart("PT_BODY", items);
    }

    private void addEvent(String partType, String dateType, LocalDate from, String fmt, LocalDate to, String note) {
        List<Object> items = new ArrayList<>();
        DatatypeFactory datatypeFactory = DatatypeFactory.newDefaultInstance();
        items.add(new ItemUnitDate(new CodeXml(dateType), datatypeFactory.newXMLGregorianCalendar(from.toString()),
            datatypeFactory.newXMLGregorianCalendar(to.toString()), new CodeXml(fmt)));
        addString(items, "NOTE", note);
        addPart(partType, items);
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
