/*
 * Runs the import as a loop on a background thread that Spring's lifecycle starts and stops. run
 * wakes about once a minute, records the time and calls importData. importData keeps asking
 * getImportWorker for a worker and runs it in its own transaction, as long as the worker reports
 * more work and the service is still running. getImportWorker serves entities in RELOAD state
 * first, otherwise it picks a worker from the stage of the latest ImportState. The first error of
 * a streak and its time feed getStatus and two gauges, and both are cleared after a pass that ends
 * without an exception.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.api.rest.model.StateSystem;
import com.evnovex.imwhooser.config.ConfigWhois;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityState;
import com.evnovex.imwhooser.domain.ImportState;
import com.evnovex.imwhooser.domain.StageEnum;
import com.evnovex.imwhooser.repository.CorporationRepository;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.EntityDataRepository;
import com.evnovex.imwhooser.repository.FieldOfStudyRepository;
import com.evnovex.imwhooser.repository.FunctionRepository;
import com.evnovex.imwhooser.repository.ImportStateReporitory;
import com.evnovex.imwhooser.repository.ImwPersonRepository;
import com.evnovex.imwhooser.repository.RevDataRepository;
import com.evnovex.imwhooser.services.importer.ImportChangesWorker;
import com.evnovex.imwhooser.services.importer.ImportContext;
import com.evnovex.imwhooser.services.importer.ImportOrgWorker;
import com.evnovex.imwhooser.services.importer.ImportPersonWorker;
import com.evnovex.imwhooser.services.importer.ImportReimportWorker;
import com.evnovex.imwhooser.services.importer.ImportStatus;
import com.evnovex.imwhooser.services.importer.ImportWorker;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.ImmutableTag;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.SmartLifecycle;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class ImportServiceExecutor implements SmartLifecycle {

    final static Logger log = LoggerFactory.getLogger(ImportServiceExecutor.class);

    @Autowired
    ImportServiceXml importService;
    @Autowired
    ImportOrgWorker importOrgWorker;
    @Autowired
    ImportPersonWorker importPersonWorker;
    @Autowired
    ImportChangesWorker importChangesWorker;
    @Autowired
    ImportReimportWorker importReimportWorker;

    @Autowired
    ImportServiceSender importServiceSender;
    @Autowired
    ImwPersonRepository personRepository;
    @Autowired
    EntityDataRepository entityRepository;
    @Autowired
    ImportStateReporitory importStateReporitory;
    @Autowired
    CorporationRepository corporationRepository;
    @Autowired
    FieldOfStudyRepository fieldOfStudyRepository;
    @Autowired
    ElzaQueueRepository elzaQueueRepository;
    @Autowired
    FunctionRepository functionRepository;
    @Autowired
    RevDataRepository revDataRepository;
    @Autowired
    TransactionTemplate t;
    @Autowired
    ConfigWhois configWhois;

    private final String SYS_NAME = "WHOIS";

    /**
     * Written by the worker thread and read by getStatus and the gauges, so it is volatile;
     * errorAtEpoch is -1 when no error is recorded.
     */
    private volatile Exception exception;
    private final AtomicLong errorAtEpoch = new AtomicLong(-1);

    private final AtomicLong lastCheckEpoch = new AtomicLong(-1);
    /**
     * Set from the lifecycle thread and polled by the worker loop, hence volatile.
     */
    private volatile ThreadStatus status;
    /**
     * Monitor held by the worker loop; stop uses it to wake the worker and to wait for it to
     * finish.
     */
    private final Object lock = new Object();

    @Value("${spring.liquibase.contexts}")
    private String liquibaseContext;

    private static final Iterable<Tag> meterTag = List.of(new ImmutableTag("name", "whois"));
    private MeterRegistry meterRegistry;
    private Gauge gaugeLastCheck;
    private Gauge gaugeErrorAt;
    private Counter counter;

    public ImportServiceExecutor(MeterRegistry meterRegistry) {
        this.meterRegistry = meterRegistry;
    }

    /**
     * The meters are registered in start and removed in stop, so they report on this instance only
     * while it runs.
     */
    private void registerMetrics() {
        gaugeLastCheck = Gauge.builder("queue.last_check", this, ImportServiceExecutor::getLastCheck)
            .tags(meterTag)
            .register(meterRegistry);
        gaugeErrorAt = Gauge.builder("queue.error_at", this, ImportServiceExecutor::getErrorAt)
            .tags(meterTag)
            .register(meterRegistry);
        counter = Counter.builder("queue.count")
            .tags(meterTag)
            .register(meterRegistry);
    }

    private void unregisterMetrics() {
        meterRegistry.remove(gaugeLastCheck);
        meterRegistry.remove(gaugeErrorAt);
        meterRegistry.remove(counter);
    }

    /**
     * Seconds since the last pass began. Before the first pass
     * lastCheckEpoch is -1, so the value is now plus one.
     */
    private double getLastCheck() {
        return Instant.now().getEpochSecond() - lastCheckEpoch.get();
    }

    /**
     * Returns -1 when there is no error, otherwise the seconds since the first error of the
     * streak, e.g. error at 1000 and now 1090 gives 90.
     */
    private double getErrorAt() {
        return
            errorAtEpoch.longValue() == -1
                ? -1
                : Instant.now().getEpochSecond() - errorAtEpoch.get();
    }

    private void importData() {
        // The context is closed when the loop ends, whether normally or through an exception,
        // which then reaches run.
        try (ImportContext importContext = importService.getImportContext()) {
            boolean nextRun;
            do {
                // The status passed to workers reflects whether an earlier pass left an error
                // unresolved.
                importContext.setStatus(exception == null ? ImportStatus.OK : ImportStatus.ERROR);
                nextRun = t.execute(t -> {
                    ImportWorker iw = getImportWorker();
                    if (iw == null) {
                        // Returning false ends the loop when no worker applies.
                        return false;
                    }
                    boolean result = iw.exec(importContext);
                    // The counter grows by the context's import count after every worker run.
                    counter.increment(importContext.getImportCount());
                    return result;
                });
            } while (nextRun && status == ThreadStatus.RUNNING);
        }
    }

    private ImportWorker getImportWorker() {
        ImportState state = importStateReporitory.findFirstByOrderByIdDesc();
        // Reloads take priority over stage work; at most a configured batch size of RELOAD
        // entities is handed to the reimport worker per run.
        List<EntityData> entities = entityRepository.findByState(EntityState.RELOAD, PageRequest.of(0, configWhois.getBatchSize()));
        if (entities.size() > 0) {
            importReimportWorker.setEntities(entities);
            return importReimportWorker;
        }
        // In only-reimport mode, an empty reload queue stops the loop.
        if (configWhois.getProcessing().isOnlyReimport()) {
            return null;
        }
        StageEnum stage;
        if (state == null) {
            // With no ImportState yet, a last-log record is created and the import starts with
            // organisations.
            importChangesWorker.createLastLogRecord();
            stage = StageEnum.IMPORT_ORG_PROGRESS;
        } else {
            stage = state.getStage();
        }
        // Organisation progress goes to the org worker, organisation finished or person progress
        // to the person worker, and person or changes finished to the changes worker; any other
        // stage yields null.
        switch (stage) {
            case IMPORT_ORG_PROGRESS: return importOrgWorker;
            case IMPORT_ORG_FINISHED: return importPersonWorker;
            case IMPORT_PERSON_PROGRESS: return importPersonWorker;
            case IMPORT_PERSON_FINISHED:
            case IMPORT_CHANGES_FINISHED: return importChangesWorker;
            default: return null;
        }
    }

    public void run() {
        // The lock is held for the whole loop and released only inside wait, so stop can enter its
        // block only while the worker waits or after it exits.
        synchronized (lock) {
            while (status == ThreadStatus.RUNNING) {
                try {
                    lastCheckEpoch.set(Instant.now().getEpochSecond());

                    importData();

                    exception = null;
                    errorAtEpoch.set(-1);
                } catch (Exception ex) {
                    log.error("Error in import process. ", ex);
                    // Only the first exception of a streak is kept, so errorAt marks when the
                    // failures began.
                    if (exception == null) {
                      exception = ex;
                      errorAtEpoch.set(Instant.now().getEpochSecond());
                    }
                }

                try {
                    // Sleeps up to 60 seconds; stop's notifyAll ends the wait early, and an
                    // interrupt leaves the loop.
                    lock.wait(60*1000);
                } catch (InterruptedException ex) {
                    log.error(ex.getMessage());
                    break;
                }
            }
            // STOPPED plus notifyAll lets a waiting stop call return.
            status = ThreadStatus.STOPPED;
            lock.notifyAll();
        }
    }

    /**
     * Returns null unless the service is running; otherwise the state is ERROR only when both an
     * exception and its time are present.
     */
    public StateSystem getStatus() {
        if (isRunning()) {
            StateSystem state = new StateSystem()
                .name(SYS_NAME)
                .lastCheck(lastCheckEpoch.longValue())
                .count((long) counter.count());
            // Read once, as a passing run may clear both meanwhile.
            Exception ex = exception;
            long errorAt = errorAtEpoch.longValue();
            if (ex != null && errorAt != -1) {
                return state
                    .state("ERROR")
                    .errorAt(errorAt)
                    .detail(ex.getMessage());
            } else {
                return state.state("OK");
            }
        }
        return null;
    }

    @Override
    public void start() {
        log.info("Starting service...");
        // When processing is disabled, no metrics are registered and no thread starts.
        if (!configWhois.getProcessing().isEnabled()) {
            log.info("Service is disabled.");
            status = ThreadStatus.STOPPED;
            return;
        }
        registerMetrics();
        // Status must be RUNNING before the thread starts, or its loop would exit at once.
        status = ThreadStatus.RUNNING;
        new Thread(() -> {
            run();
        }).start();
        log.info("Service is started.");
    }

    @Override
    public void stop() {
        log.info("Stopping service...");
        // Validate.isTrue throws IllegalArgumentException if the service is not running.
        Validate.isTrue(status == ThreadStatus.RUNNING);
        status = ThreadStatus.STOP_REQUEST;
        unregisterMetrics();
        synchronized (lock) {
            // Wakes the worker from its 60-second wait, then checks every 100 ms until run reports
            // STOPPED.
            lock.notifyAll();
            while (status != ThreadStatus.STOPPED) {
                try {
                    lock.wait(100);
                } catch (InterruptedException ex) {
                    log.error(ex.getMessage());
                    break;
                }
            }
        }
        log.info("Service is stopped.");
    }

    @Override
    public boolean isRunning() {
        return status == ThreadStatus.RUNNING;
    }
}
