/*
 * Imports WHOIS org units as corporations, batch by batch, through the paging loop of
 * ImportBatchWorker. readAfter pages by id, and importRecord hands each row to importOrg, which
 * ImportReimportWorker also calls for a single unit. importOrg finds or creates the corporation
 * under the org unit's own id. It then marks its entity data current with
 * ImportPersonWorker.prepareEntity and stores a new revision, whose CAM XML is built in a
 * callback.
 */
package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.domain.Corporation;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.StageEnum;
import com.evnovex.imwhooser.domain.datainput.W2OrgJednotka;
import com.evnovex.imwhooser.repository.CorporationRepository;
import com.evnovex.imwhooser.services.EntityDataService;
import com.evnovex.imwhooser.services.ImportServiceXml;
import com.evnovex.imwhooser.xml.CamXmlBuilder;

import cz.tacr.cam.schema.cam.EntityRecordState;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Imports the organisation units of WHOIS.
 */
@Component
public class ImportOrgWorker extends ImportBatchWorker<W2OrgJednotka> {

    @Autowired
    CorporationRepository corporationRepository;

    @Autowired
    EntityDataService entityDataService;

    @Autowired
    ImportServiceXml importServiceXml;

    public ImportOrgWorker() {
        // These two stages tell ImportBatchWorker which saved imw_state row continues this import
        // and which one marks it done.
        super(StageEnum.IMPORT_ORG_PROGRESS, StageEnum.IMPORT_ORG_FINISHED);
    }

    @Override
    List<W2OrgJednotka> readAfter(Long lastId, int batchSize) {
        // Paging by ascending id after the last imported id lets a later exec continue where the
        // previous one stopped.
        return W2OrgJednotka.where("id > ?", lastId).orderBy("id").limit(batchSize);
    }

    @Override
    void importRecord(W2OrgJednotka record) {
        importOrg(record);
    }

    /**
     * Creates or updates the corporation of the org unit and gives it a new revision, queued for
     * ELZA.
     */
    public void importOrg(W2OrgJednotka org) {
        // The corporation reuses the WHOIS org id as its own id. ImportPersonWorker relies on this
        // when it looks up relations by org id.
        Corporation corporation = corporationRepository.findById(org.getLongId()).orElseGet(() -> {
            Corporation created = new Corporation();
            created.setId(org.getLongId());
            created.setEntityData(entityDataService.createEmptyEntityData(EntityType.CORPORATION));
            return corporationRepository.save(created);
        });
        EntityData entityData = ImportPersonWorker.prepareEntity(corporation.getEntityData());
        String name = org.getString("nazev");
        // The callback gets the uuid of the new revision and returns what writeElement gives for
        // the built entity XML.
        entityDataService.saveNewRevData(entityData, name.toLowerCase(), revUuid -> {
            CamXmlBuilder builder = new CamXmlBuilder(entityData.getId(), EntityRecordState.ERS_NEW,
                "PARTY_GROUP", entityData.getUuid(), revUuid);
            // The name goes in as the only name part, together with the diff of the entity data.
            builder.addPtName(name, null, null, null, null, null, null, entityData.getDiff());
            builder.addPtIdent(ImportPersonWorker.WHOIS_ID, org.getId().toString());
            return importServiceXml.writeElement(builder.build().getValue());
        }, true);
    }
}
