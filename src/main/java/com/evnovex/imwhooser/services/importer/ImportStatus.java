package com.evnovex.imwhooser.services.importer;

/**
 * Whether the previous import pass ended well.
 */
public enum ImportStatus {

    OK,
    ERROR
}
