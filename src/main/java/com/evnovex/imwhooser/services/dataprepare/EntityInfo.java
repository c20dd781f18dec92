package com.evnovex.imwhooser.services.dataprepare;

import java.util.UUID;

/**
 * Id and uuid of the entity that an imported record is stored as.
 */
public class EntityInfo {

    private final Long id;

    private final UUID uuid;

    public EntityInfo(Long id, UUID uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public Long getId() {
        return id;
    }

    public UUID getUuid() {
        return uuid;
    }
}
