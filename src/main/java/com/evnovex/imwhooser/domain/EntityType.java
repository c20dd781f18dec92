package com.evnovex.imwhooser.domain;

/**
 * Kind of record an entity stands for: a person or an organisation unit.
 */
public enum EntityType {

    PERSON,
    CORPORATION
}
