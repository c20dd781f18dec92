/*
 * JPA mapping of imw_property: a generated id, a required unique name and a nullable value, which
 * PropertyRepository.findByName looks up by name.
 */
package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A named value the services keep between passes, row in imw_property.
 */
@Entity
@Table(name = "imw_property")
public class Property {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "property_id")
    private Long id;

    /**
     * Unique in the table, so saving a second Property with an existing name fails with a
     * constraint violation instead of creating a duplicate.
     */
    @Column(nullable = false, unique = true)
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
