/*
 * Brings persons up to date from the WHOIS change log in batches, after the full import.
 * createLastLogRecord saves the newest log id as the starting point, and each exec reads the next
 * batch of log records after the last stored id. The persons those records touched are collected
 * and imported again through ImportPersonWorker. The new last log id is then saved in a fresh
 * ImportState. newState builds the state rows that this class and ImportBatchWorker save.
 */
package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.config.ConfigWhois;
import com.evnovex.imwhooser.domain.ImportState;
import com.evnovex.imwhooser.domain.StageEnum;
import com.evnovex.imwhooser.domain.datainput.LogRecord;
import com.evnovex.imwhooser.domain.datainput.LogW2PerOsoba;
import com.evnovex.imwhooser.domain.datainput.W2PerOsoba;
import com.evnovex.imwhooser.repository.ImportStateReporitory;

import java.time.ZonedDateTime;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.javalite.activejdbc.DB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Follows the WHOIS change log: each person a logged change touched gets a new revision.
 */
@Component
public class ImportChangesWorker implements ImportWorker {

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    ImportStateReporitory importStateReporitory;

    @Autowired
    ImportPersonWorker importPersonWorker;

    /**
     * Before the first import: remembers the newest log record, so that the changes made while
     * the import runs are followed afterwards.
     */
    public void createLastLogRecord() {
        ZonedDateTime start = ZonedDateTime.now();
        // The query runs inside DB.withDb, not on the connection of an ImportContext.
        List<LogRecord> last = new DB(DB.DEFAULT_NAME).withDb(ImportContext.WHOIS_DRIVER, configWhois.getUrl(),
            configWhois.getUsername(), configWhois.getPassword(),
            () -> LogRecord.findAll().orderBy("id desc").limit(1).load());
        // An empty log stores 0, so the first exec starts from the beginning of the log.
        Long lastRecordId = last.isEmpty() ? 0 : last.get(0).getLongId();
        importStateReporitory.save(newState(StageEnum.LOG_LAST_RECORD, lastRecordId, null, start));
    }

    @Override
    public boolean exec(ImportContext context) {
        ZonedDateTime start = ZonedDateTime.now();
        context.openWhois();
        ImportState state = importStateReporitory.findFirstByOrderByIdDesc();
        // With a last id of 100 and a batch size of 50, this reads log ids 101 and up, at most 50
        // of them, in id order.
        List<LogRecord> records = LogRecord.where("id > ?", state.getLastRecordId()).orderBy("id")
            .limit(configWhois.getBatchSize());
        if (records.isEmpty()) {
            context.setImportCount(0);
            // Returning false ends the pass when no log record is newer than the stored id. The
            // state is not saved in that case.
            return false;
        }
        Long lastRecordId = records.get(records.size() - 1).getLongId();
        Set<Object> personIds = new LinkedHashSet<>();
        // Links are taken over the id range (previous last id, new last id], so with ids 100 and
        // 150 every link with id_log 101 to 150 counts, matching the batch just read.
        List<LogW2PerOsoba> logs = LogW2PerOsoba.where("id_log > ? and id_log <= ?", state.getLastRecordId(),
            lastRecordId).orderBy("id");
        for (LogW2PerOsoba log : logs) {
            // The LinkedHashSet keeps each person once in first-seen order, however many logged
            // changes touched them.
            personIds.add(log.get("id_osoba"));
        }
        int count = 0;
        for (Object personId : personIds) {
            W2PerOsoba osoba = W2PerOsoba.findById(personId);
            // A person no longer found in WHOIS is skipped and not counted.
            if (osoba != null) {
                importPersonWorker.importPerson(osoba);
                count++;
            }
        }
        // The state is saved only after all persons of the batch are imported. An exception before
        // this leaves the old last id, so the next exec reads the same batch again.
        importStateReporitory.save(newState(StageEnum.IMPORT_CHANGES_FINISHED, lastRecordId, null, start));
        context.setImportCount(count);
        return true;
    }

    /**
     * Finish time is taken when the state is built, so the state spans from the exec's start to
     * just before the save; callers save the state themselves.
     */
    static ImportState newState(StageEnum stage, Long lastRecordId, Long stageLastId, ZonedDateTime start) {
        ImportState state = new ImportState();
        state.setStage(stage);
        state.setLastRecordId(lastRecordId);
        state.setStageLastId(stageLastId);
        state.setStartTime(start);
        state.setFinishTime(ZonedDateTime.now());
        return state;
    }
}
