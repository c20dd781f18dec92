/*
 * JPA entity for one imw_rev row: a generated key, a lazy link to an EntityData row, a UUID, a
 * text payload, a creation date and a deletion timestamp. Both getUuid/setUuid and
 * getRevUuid/setRevUuid read and write the same revUuid field, so either pair may be used.
 */
package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.UUID;

@Entity
@Table(name = "imw_rev")
public class RevData {

    /**
     * With IDENTITY generation the id is null until the insert returns the database key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rev_id")
    private Long id;

    /**
     * Lazily fetched, so getEntity may hand back a proxy that needs an open persistence context to
     * read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_id")
    private EntityData entity;

    @JoinColumn(name = "rev_uuid", nullable = false)
    private UUID revUuid;

    @JoinColumn(nullable = false)
    private String data;

    /**
     * java.sql.Date keeps only the calendar day, whereas deleteDate, a Timestamp, also keeps the
     * time of day.
     */
    @JoinColumn(name = "create_date", nullable = false)
    private Date createDate;

    @JoinColumn(name = "delete_date")
    private Timestamp deleteDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EntityData getEntity() {
        return entity;
    }

    public void setEntity(EntityData entityData) {
        this.entity = entityData;
    }

    public UUID getUuid() {
        return revUuid;
    }

    public void setUuid(UUID uuid) {
        this.revUuid = uuid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public UUID getRevUuid() {
        return revUuid;
    }

    public void setRevUuid(UUID revUuid) {
        this.revUuid = revUuid;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Timestamp getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(Timestamp deleteDate) {
        this.deleteDate = deleteDate;
    }
}
