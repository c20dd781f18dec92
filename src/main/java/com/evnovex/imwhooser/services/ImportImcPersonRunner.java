/*
 * Runs once after startup. When the imc.file option is present, it parses the given file, keeps
 * only the persons awaiting reload if imc.reimport is also given, and saves them in one
 * transaction; without imc.file it does nothing.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.services.dataprepare.clo.ImcOsobaImport;

import java.nio.file.Path;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Started with --imc.file=PATH, imports the CLO persons of that MARC21 XML file; with
 * --imc.reimport as well, only those whose entity waits for a reload.
 */
@Component
public class ImportImcPersonRunner implements ApplicationRunner {

    @Autowired
    ImportImcPersonService importImcPersonService;

    @Autowired
    TransactionTemplate transactionTemplate;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        List<String> files = args.getOptionValues("imc.file");
        // getOptionValues returns null when the option is absent; if the option is given more than
        // once, only the first path is used.
        if (files == null) {
            return;
        }
        List<ImcOsobaImport> persons = importImcPersonService.importFile(Path.of(files.get(0)));
        List<ImcOsobaImport> selected = args.containsOption("imc.reimport")
            ? importImcPersonService.getReimportPersons(persons)
            : persons;
        // Parsing and selection run outside the transaction and only saveTo is wrapped, so a
        // failure while saving rolls back every person of the file.
        transactionTemplate.executeWithoutResult(t -> importImcPersonService.saveTo(selected));
    }
}
