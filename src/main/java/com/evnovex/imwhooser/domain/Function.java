package com.evnovex.imwhooser.domain;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Function of a person in an organisation unit, row in imw_function. The entity name avoids the
 * query keyword "function".
 */
@Entity(name = "ImwFunction")
@Table(name = "imw_function")
public class Function {

    @Id
    private Long id;
}
