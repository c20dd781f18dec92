/*
 * JPA entity for one imw_person row, keyed by id_osoba, with a lazily loaded link to an EntityData
 * row through entity_id.
 */
package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

@Entity
@Table(name = "imw_person")
public class ImwPerson {

    /**
     * The id has no generator, so callers assign it before persisting.
     */
    @Id
    @Column(name = "id_osoba")
    private Long id;

    /**
     * Lazy, so reading its fields needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_id")
    private EntityData entityData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EntityData getEntityData() {
        return entityData;
    }

    public void setEntityData(EntityData entityData) {
        this.entityData = entityData;
    }

}
