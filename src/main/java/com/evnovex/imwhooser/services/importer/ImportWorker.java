package com.evnovex.imwhooser.services.importer;

/**
 * One step of the WHOIS import. exec returns true when the pass should go on with the next step.
 */
public interface ImportWorker {

    boolean exec(ImportContext context);
}
