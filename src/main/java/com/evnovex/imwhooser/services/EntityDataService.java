/*
 * createEmptyEntityData inserts a bare entity; saveNewRevData later sets its full name, numbers it
 * among namesakes, stores the XML as the new current revision and can queue it for ELZA.
 * saveNewRevData needs an entity that has already been saved, because the namesake counts and the
 * revision lookup use its id.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.domain.ElzaQueue;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityState;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.RevData;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.EntityDataRepository;
import com.evnovex.imwhooser.repository.RevDataRepository;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates entities and their revisions.
 */
@Service
public class EntityDataService {

    @Autowired
    EntityDataRepository entityDataRepository;

    @Autowired
    RevDataRepository revDataRepository;

    @Autowired
    ElzaQueueRepository elzaQueueRepository;

    /**
     * The returned instance carries the generated id that saveNewRevData relies on.
     */
    public EntityData createEmptyEntityData(EntityType type) {
        EntityData entityData = new EntityData();
        entityData.setUuid(UUID.randomUUID());
        entityData.setType(type);
        entityData.setState(EntityState.OK);
        entityData.setLastUpdate(new Timestamp(System.currentTimeMillis()));
        return entityDataRepository.save(entityData);
    }

    /**
     * Makes a new current revision of the entity from the XML that xmlCreator writes for the new
     * revision uuid; the earlier revisions are marked deleted. With queue set, the entity is queued
     * for ELZA.
     */
    @Transactional
    public void saveNewRevData(EntityData entityData, String fullName, Function<UUID, String> xmlCreator, boolean queue) {
        entityData.setFullName(fullName);
        // Example: if entities 3, 7 and 9 share one name, entity 7 gets diff 1 (one lower id), 3
        // gets 0 and 9 gets 2, and a unique name gives null. Only this entity is recomputed: its
        // namesakes keep their stored diff until they pass through here again.
        boolean namesake = entityDataRepository.countByFullNameAndIdNot(fullName, entityData.getId()) > 0;
        entityData.setDiff(namesake ? (int) entityDataRepository.countByFullNameAndIdLessThan(fullName, entityData.getId()) : null);
        entityData = entityDataRepository.save(entityData);

        UUID revUuid = UUID.randomUUID();
        // xmlCreator receives the revision uuid before the revision row exists, so the XML can
        // carry the same uuid that is stored in revUuid.
        String xml = xmlCreator.apply(revUuid);

        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The current revisions are read before the new one is saved, so the new row is never
        // marked deleted; the changed delete dates are written when the transaction commits.
        List<RevData> previous = revDataRepository.findByEntityIdInAndDeleteDateIsNull(List.of(entityData.getId()));
        previous.forEach(rev -> rev.setDeleteDate(now));

        RevData revData = new RevData();
        revData.setEntity(entityData);
        revData.setRevUuid(revUuid);
        revData.setData(xml);
        revData.setCreateDate(new Date(now.getTime()));
        revDataRepository.save(revData);

        if (queue) {
            // A queue row is added on every call with queue set, so saving one entity several
            // times before a send leaves several rows for it.
            elzaQueueRepository.save(new ElzaQueue(entityData));
        }
    }
}
