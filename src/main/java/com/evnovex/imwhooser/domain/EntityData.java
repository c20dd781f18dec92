/*
 * JPA mapping of imw_entity: a database-generated id, a required uuid, type and state, plus the
 * last update time, an error text, the full name and the namesake index diff. EntityDataService
 * creates rows with a random uuid and state OK, and fills fullName and diff when it stores a
 * revision.
 */
package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * One entity sent to ELZA (a person or an organisation unit), row in imw_entity. Its revisions
 * are RevData rows.
 */
@Entity
@Table(name = "imw_entity")
public class EntityData {

    /**
     * IDENTITY generation leaves the id null until the row is inserted, so counting namesakes by
     * id needs an entity that has already been saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "entity_id")
    private Long id;

    @Column(nullable = false)
    private UUID uuid;

    /**
     * Stored as the constant name, so renaming an EntityType or EntityState constant leaves
     * existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private EntityType type;

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private EntityState state;

    private Timestamp lastUpdate;

    private String error;

    /**
     * Null when no other entity has the same full name, else the count of those with a lower id.
     */
    private Integer diff;

    /**
     * The value that the namesake counts in EntityDataRepository match against;
     * createEmptyEntityData leaves it null, and saveNewRevData sets it.
     */
    private String fullName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public EntityState getState() {
        return state;
    }

    public void setState(EntityState state) {
        this.state = state;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getDiff() {
        return diff;
    }

    public void setDiff(Integer diff) {
        this.diff = diff;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
