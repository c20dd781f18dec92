package com.evnovex.imwhooser.domain;

/**
 * OK: the entity is up to date; RELOAD: the import rebuilds it on its next pass.
 */
public enum EntityState {

    OK,
    RELOAD
}
