/*
 * Handles the entity data list given by setEntities, which must be set before exec. For each
 * entity a person is looked up first, and a corporation only when no person matches. When the
 * WHOIS row behind either still exists, it is imported again through the person or org worker. In
 * every other case the entity is marked current and its present state is queued for ELZA again.
 */
package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.domain.Corporation;
import com.evnovex.imwhooser.domain.ElzaQueue;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.ImwPerson;
import com.evnovex.imwhooser.domain.datainput.W2OrgJednotka;
import com.evnovex.imwhooser.domain.datainput.W2PerOsoba;
import com.evnovex.imwhooser.repository.CorporationRepository;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.ImwPersonRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Rebuilds the entities marked RELOAD: a WHOIS person or org unit from WHOIS, any other entity by
 * queueing its current revision again.
 */
@Component
public class ImportReimportWorker implements ImportWorker {

    @Autowired
    ImwPersonRepository personRepository;

    @Autowired
    CorporationRepository corporationRepository;

    @Autowired
    ElzaQueueRepository elzaQueueRepository;

    @Autowired
    ImportPersonWorker importPersonWorker;

    @Autowired
    ImportOrgWorker importOrgWorker;

    private List<EntityData> entities;

    public void setEntities(List<EntityData> entities) {
        this.entities = entities;
    }

    @Override
    public boolean exec(ImportContext context) {
        for (EntityData entityData : entities) {
            ImwPerson person = personRepository.findByEntityData(entityData);
            Corporation corporation = person == null ? corporationRepository.findByEntityData(entityData) : null;
            if (person != null || corporation != null) {
                // WHOIS is opened only for entities that may have a WHOIS row, so a list of other
                // entities needs no WHOIS connection.
                context.openWhois();
            }
            // A person or org unit whose WHOIS row is gone falls through to the requeue branch
            // below.
            W2PerOsoba osoba = person == null ? null : W2PerOsoba.findById(person.getId());
            W2OrgJednotka org = corporation == null ? null : W2OrgJednotka.findById(corporation.getId());
            if (osoba != null) {
                importPersonWorker.importPerson(osoba);
            } else if (org != null) {
                importOrgWorker.importOrg(org);
            } else {
                ImportPersonWorker.prepareEntity(entityData);
                elzaQueueRepository.save(new ElzaQueue(entityData));
            }
        }
        // The count is the size of the whole list, whether an entity was imported again or only
        // queued.
        context.setImportCount(entities.size());
        return true;
    }
}
