package com.evnovex.imwhooser.domain;

/**
 * Enumeration representing the import stages
 */
public enum StageEnum {

    /**
     * ImportState stores these by name, so renaming a constant orphans saved rows.
     */
    LOG_LAST_RECORD,
    IMPORT_ORG_PROGRESS,
    IMPORT_ORG_FINISHED,
    IMPORT_PERSON_PROGRESS,
    IMPORT_PERSON_FINISHED,
    IMPORT_CHANGES_FINISHED

}
