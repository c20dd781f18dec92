/*
 * Imports WHOIS persons, batch by batch, through ImportBatchWorker. importPerson is also called by
 * ImportChangesWorker for changed persons and by ImportReimportWorker. importPerson finds or
 * creates the person under its WHOIS id and marks its entity data current with prepareEntity. It
 * then stores a new revision, whose CAM XML carries the name parts, the WHOIS id and one relation
 * per function and per other relation row. Relations reach only corporations already imported by
 * ImportOrgWorker, because they are looked up by the same WHOIS org id.
 */
package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityState;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.ImwPerson;
import com.evnovex.imwhooser.domain.StageEnum;
import com.evnovex.imwhooser.domain.datainput.VeRelSouvislost;
import com.evnovex.imwhooser.domain.datainput.VeVztahTyp;
import com.evnovex.imwhooser.domain.datainput.W2PerOsoba;
import com.evnovex.imwhooser.domain.datainput.W2RelFunkce;
import com.evnovex.imwhooser.repository.CorporationRepository;
import com.evnovex.imwhooser.repository.ImwPersonRepository;
import com.evnovex.imwhooser.services.EntityDataService;
import com.evnovex.imwhooser.services.ImportServiceXml;
import com.evnovex.imwhooser.xml.CamXmlBuilder;

import cz.tacr.cam.schema.cam.EntityRecordState;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Imports the persons of WHOIS.
 */
@Component
public class ImportPersonWorker extends ImportBatchWorker<W2PerOsoba> {

    /**
     * Ident type under which both person and org revisions carry their WHOIS id.
     */
    static final String WHOIS_ID = "WHOIS_ID";

    @Autowired
    ImwPersonRepository personRepository;

    @Autowired
    CorporationRepository corporationRepository;

    @Autowired
    EntityDataService entityDataService;

    @Autowired
    ImportServiceXml importServiceXml;

    public ImportPersonWorker() {
        super(StageEnum.IMPORT_PERSON_PROGRESS, StageEnum.IMPORT_PERSON_FINISHED);
    }

    @Override
    List<W2PerOsoba> readAfter(Long lastId, int batchSize) {
        // Ascending ids after the last imported id, so each exec continues the previous batch.
        return W2PerOsoba.where("id > ?", lastId).orderBy("id").limit(batchSize);
    }

    @Override
    void importRecord(W2PerOsoba record) {
        importPerson(record);
    }

    /**
     * Creates or updates the person and gives it a new revision with its name, its WHOIS id and a
     * relation to the org unit of each function and each other relation, queued for ELZA.
     */
    public void importPerson(W2PerOsoba osoba) {
        // A missing person is saved first with empty PERSON entity data, so the revision below
        // always has entity data to attach to.
        ImwPerson person = personRepository.findById(osoba.getLongId()).orElseGet(() -> {
            ImwPerson created = new ImwPerson();
            created.setId(osoba.getLongId());
            created.setEntityData(entityDataService.createEmptyEntityData(EntityType.PERSON));
            return personRepository.save(created);
        });
        EntityData entityData = prepareEntity(person.getEntityData());
        String prijmeni = osoba.getString("prijmeni");
        String jmeno = osoba.getString("jmeno");
        String titulPred = osoba.getString("titul_pred");
        // Null parts are left out before joining, so surname "Novák", given name "Jan" and no
        // prefix title give "novák, jan". The suffix title goes only into the XML name, not into
        // this string.
        String fullName = Stream.of(prijmeni, jmeno, titulPred)
            .filter(Objects::nonNull)
            .collect(Collectors.joining(", "))
            .toLowerCase();
        entityDataService.saveNewRevData(entityData, fullName, revUuid -> {
            CamXmlBuilder builder = new CamXmlBuilder(entityData.getId(), EntityRecordState.ERS_NEW,
                "PERSON_INDIVIDUAL", entityData.getUuid(), revUuid);
            builder.addPtName(prijmeni, jmeno, null, titulPred, osoba.getString("titul_za"), null, null,
                entityData.getDiff());
            builder.addPtIdent(WHOIS_ID, osoba.getId().toString());
            // These WHOIS queries run inside the callback, so the WHOIS connection must be open on
            // this thread whenever saveNewRevData calls it.
            List<W2RelFunkce> functions = W2RelFunkce.where("id_osoba = ?", osoba.getId()).orderBy("id");
            for (W2RelFunkce funkce : functions) {
                addRelation(builder, funkce.getLong("id_org"), funkce.getString("funkce"));
            }
            List<VeRelSouvislost> relations = VeRelSouvislost.where("id_osoba = ?", osoba.getId()).orderBy("id");
            for (VeRelSouvislost rel : relations) {
                // The relation type is looked up row by row; a missing type gives a relation
                // without a note.
                VeVztahTyp typ = VeVztahTyp.findById(rel.get("id_vztah_typ"));
                addRelation(builder, rel.getLong("id_org"), typ == null ? null : typ.getString("nazev"));
            }
            return importServiceXml.writeElement(builder.build().getValue());
        }, true);
    }

    /**
     * A relation to the org unit's entity; an org unit that was not imported gives none.
     */
    private void addRelation(CamXmlBuilder builder, Long orgId, String note) {
        // The org id is used directly as the corporation id, so an org unit not yet imported adds
        // nothing.
        corporationRepository.findById(orgId)
            .ifPresent(org -> builder.addPtRel(org.getEntityData().getUuid(), note));
    }

    /**
     * Marks the entity as up to date before it gets its new revision.
     */
    static EntityData prepareEntity(EntityData entityData) {
        // Used by both workers and by ImportReimportWorker, so any entity given a new revision
        // leaves the error state with its error text cleared.
        entityData.setState(EntityState.OK);
        entityData.setError(null);
        entityData.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return entityData;
    }
}
