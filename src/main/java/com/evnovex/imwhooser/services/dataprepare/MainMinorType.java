package com.evnovex.imwhooser.services.dataprepare;

/**
 * A name split into its main part (surname) and minor part (given name), with its type and, for
 * an other name, the types and forms given as notes.
 */
public class MainMinorType {

    private String main;

    private String minor;

    private String type;

    private String types;

    private String noteTypes;

    private String noteNames;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    /**
     * Type of the heading name.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Type of an other name.
     */
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getNoteTypes() {
        return noteTypes;
    }

    public void setNoteTypes(String noteTypes) {
        this.noteTypes = noteTypes;
    }

    public String getNoteNames() {
        return noteNames;
    }

    public void setNoteNames(String noteNames) {
        this.noteNames = noteNames;
    }
}
