package com.evnovex.imwhooser.domain;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Field of study, row in imw_field_of_study.
 */
@Entity
@Table(name = "imw_field_of_study")
public class FieldOfStudy {

    @Id
    private Long id;
}
