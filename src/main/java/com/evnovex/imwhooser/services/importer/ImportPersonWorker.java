package com.evnovex.imwhooser.services.importer;

import org.springframework.stereotype.Component;

@Component
public class ImportPersonWorker implements ImportWorker {

    @Override
    public boolean exec(ImportContext context) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }
}
