package com.evnovex.imwhooser.services.importer;

import com.evnovex.imwhooser.config.ConfigWhois;
import com.evnovex.imwhooser.domain.ImportState;
import com.evnovex.imwhooser.domain.StageEnum;
import com.evnovex.imwhooser.repository.ImportStateReporitory;

import java.time.ZonedDateTime;
import java.util.List;

import org.javalite.activejdbc.Model;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Imports one WHOIS table, the next whois.batch-size records by id each exec. Every exec saves its
 * progress (the last id) in imw_state, or the finished stage when no record was left.
 */
abstract class ImportBatchWorker<T extends Model> implements ImportWorker {

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    ImportStateReporitory importStateReporitory;

    private final StageEnum progress;

    private final StageEnum finished;

    ImportBatchWorker(StageEnum progress, StageEnum finished) {
        this.progress = progress;
        this.finished = finished;
    }

    /**
     * The next records by id after the given id.
     */
    abstract List<T> readAfter(Long lastId, int batchSize);

    abstract void importRecord(T record);

    @Override
    public boolean exec(ImportContext context) {
        ZonedDateTime start = ZonedDateTime.now();
        context.openWhois();
        ImportState state = importStateReporitory.findFirstByOrderByIdDesc();
        Long lastId = state.getStage() == progress ? state.getStageLastId() : Long.valueOf(0);

        List<T> records = readAfter(lastId, configWhois.getBatchSize());
        for (T record : records) {
            importRecord(record);
            lastId = record.getLongId();
        }
        importStateReporitory.save(ImportChangesWorker.newState(records.isEmpty() ? finished : progress,
            state.getLastRecordId(), lastId, start));
        context.setImportCount(records.size());
        return true;
    }
}
