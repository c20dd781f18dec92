package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.config.ConfigWhois;

import org.javalite.activejdbc.DB;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * State of one import pass, shared by its workers. The WHOIS connection is opened on the thread
 * of the pass the first time a worker asks for it and closed by close().
 */
public class ImportContext implements AutoCloseable {

    static final String WHOIS_DRIVER = "org.postgresql.Driver";

    @Autowired
    ConfigWhois configWhois;

    private DB whois;

    private ImportStatus status;

    private long importCount;

    /**
     * Opens the WHOIS connection for the ActiveJDBC models, unless it is open already.
     */
    public void openWhois() {
        if (whois == null) {
            whois = new DB(DB.DEFAULT_NAME).open(WHOIS_DRIVER, configWhois.getUrl(),
                configWhois.getUsername(), configWhois.getPassword());
        }
    }

    public ImportStatus getStatus() {
        return status;
    }

    public void setStatus(ImportStatus status) {
        this.status = status;
    }

    /**
     * Count of records the last exec handled.
     */
    public long getImportCount() {
        return importCount;
    }

    public void setImportCount(long importCount) {
        this.importCount = importCount;
    }

    @Override
    public void close() {
        if (whois != null) {
            whois.close();
            whois = null;
        }
    }
}
