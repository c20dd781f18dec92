package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.domain.EntityData;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ImportReimportWorker implements ImportWorker {

    @Override
    public boolean exec(ImportContext context) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }

    public void setEntities(List<EntityData> entities) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }
}
