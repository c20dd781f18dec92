/*
 * Pulls fund sheets from the PEvA SOAP service into the local database and queues each stored fund
 * for ELZA with a create or update action. A worker thread started through the Spring lifecycle
 * runs importData, then waits up to a minute before the next pass. Each pass pages through
 * listNadSheet with a search-after cursor and an updated-after mark, both kept as Property rows so
 * a restart resumes from the saved cursor. Every listed sheet is fetched in full, then saved as a
 * PvFund together with its queue entry in one transaction. The worker and stop() coordinate
 * through one lock object and the status field, while gauges and a counter report seconds since
 * the last check and the last error, and the number of sheets stored.
 */
package com.evnovex.imwhooser.peva;

import com.evnovex.imwhooser.api.rest.model.StateSystem;
import com.evnovex.imwhooser.config.ConfigPeva;
import com.evnovex.imwhooser.domain.ActionEnum;
import com.evnovex.imwhooser.domain.ElzaQueue;
import com.evnovex.imwhooser.domain.Property;
import com.evnovex.imwhooser.domain.PvFund;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.PropertyRepository;
import com.evnovex.imwhooser.repository.PvFundRepository;
import com.evnovex.imwhooser.services.ThreadStatus;

import https.portal_nacr_cz.peva.GetNadSheetRequest;
import https.portal_nacr_cz.peva.GetNadSheetResponse;
import https.portal_nacr_cz.peva.ListNadSheetRequest;
import https.portal_nacr_cz.peva.ListNadSheetResponse;
import https.portal_nacr_cz.peva.NadPrimarySheet;
import https.portal_nacr_cz.peva.NadSheet;
import https.portal_nacr_cz.peva.NadSubsheet;
import https.portal_nacr_cz.peva.PEvA;
import https.portal_nacr_cz.peva.UniversalTimeRange;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.ImmutableTag;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class PevaImport implements SmartLifecycle {
    final static Logger log = LoggerFactory.getLogger(PevaImport.class);

    /**
     * Names of the Property rows holding the paging cursor and the updated-after mark; importData
     * reads both, and storeSearchAndUpdateAfter and deleteSearchAfter write them.
     */
    static final String PEVA_SEARCH_AFTER = "PEVA_SEARCH_AFTER";
    static final String PEVA_UPDATE_AFTER = "PEVA_UPDATE_AFTER";

    private final PEvA peva;

    private final ConfigPeva config;

    private final TransactionTemplate tt;

    private final PvFundRepository fundRepository;

    private final PropertyRepository propertyRepository;

    private final ElzaQueueRepository elzaQueueRepository;

    private final String SYS_NAME = "PEVA";

    /**
     * First failure since the last completed pass; run keeps the earliest one, so getStatus shows
     * the original error rather than later repeats.
     */
    private volatile Exception exception;

    /**
     * Epoch second of that first failure, or -1 while no error is pending; getErrorAt and
     * getStatus treat -1 as no error.
     */
    private final AtomicLong errorAtEpoch = new AtomicLong(-1);

    /**
     * Epoch second at which the latest pass began; it stays -1 until the first pass, so the age
     * gauge reads the whole epoch until then.
     */
    private final AtomicLong lastCheckEpoch = new AtomicLong(-1);

    /**
     * RUNNING keeps the worker looping, STOP_REQUEST makes it leave after its current wait, and
     * the worker sets STOPPED on exit.
     */
    private ThreadStatus status;

    /**
     * Monitor used both for the worker's sleep between passes and for stop() to wake the worker
     * and wait for STOPPED.
     */
    private final Object lock = new Object();

    private static final Iterable<Tag> meterTag = List.of(new ImmutableTag("name", "peva"));

    private MeterRegistry meterRegistry;

    private Gauge gaugeLastCheck;

    private Gauge gaugeErrorAt;

    private Counter counter;

    /**
     * The PEvA port gets its headers from config here, before any call; meters are registered only
     * later, in start.
     */
    public PevaImport(
            ConfigPeva config,
            PEvA peva,
            TransactionTemplate tt,
            PropertyRepository propertyRepository,
            PvFundRepository fundRepository,
            ElzaQueueRepository elzaQueueRepository,
            MeterRegistry meterRegistry
    ) {
        this.config = config;
        this.peva = peva;
        this.tt = tt;
        this.fundRepository = fundRepository;
        this.propertyRepository = propertyRepository;
        this.elzaQueueRepository = elzaQueueRepository;
        this.meterRegistry = meterRegistry;

        PevaClient.fillHeaders(this.peva, config);
    }

    /**
     * The gauges sample getLastCheck and getErrorAt of this instance whenever the registry reads
     * them; importData bumps the counter by the sheets stored per page. All three carry the tag
     * name=peva.
     */
    private void registerMetrics() {
        gaugeLastCheck = Gauge.builder("queue.last_check", this, comp -> comp.getLastCheck())
                .tags(meterTag)
                .register(meterRegistry);
        gaugeErrorAt = Gauge.builder("queue.error_at", this, comp -> comp.getErrorAt())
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
     * Seconds since the latest pass began, e.g. a pass started at 1000 and a reading at 1045 gives
     * 45.
     */
    private double getLastCheck() {
        return Instant.now().getEpochSecond() - lastCheckEpoch.get();
    }

    /**
     * Gives -1 with no pending error, otherwise seconds since the first failure, e.g. error at
     * 2000 and now 2030 gives 30.
     */
    private double getErrorAt() {
        return errorAtEpoch.longValue() == -1 ? -1
                : Instant.now().getEpochSecond() - errorAtEpoch.get();
    }

    private void importData() {
        // Moves local wall time back by the zone offset while keeping the local offset in the
        // text. At 10:00+02:00 it stores 08:00+02:00, and because the timezone is dropped when
        // it is read back, the next pass asks for changes made since this one started, at 08:00
        // with no zone.
        int offsetSeconds = ZonedDateTime.now().getOffset().getTotalSeconds();
        OffsetDateTime passStart = OffsetDateTime.now().minusSeconds(offsetSeconds);
        boolean allStored = true;

        // Missing rows mean a first run: a null cursor starts at the first page and a null mark
        // asks for sheets of any update time.
        Property sa = propertyRepository.findByName(PEVA_SEARCH_AFTER);
        Property ua = propertyRepository.findByName(PEVA_UPDATE_AFTER);

        String searchAfter = (sa == null ? null : sa.getValue());

        XMLGregorianCalendar updateAfter = null;
        if (ua != null) {
            try {
                updateAfter = DatatypeFactory.newInstance()
                        .newXMLGregorianCalendar(ua.getValue());
                // The zone is cleared so the mark goes out as bare local time, matching how
                // passStart was shifted before it was stored.
                updateAfter.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
            } catch (DatatypeConfigurationException e) {
                // A factory that cannot be created ends the pass here; run records the exception
                // as the error.
                throw new IllegalStateException();
            }
        }

        int numUpdated = 0;

        // The loop ends only on an empty page; a failure in listNadSheet or in saving the cursor
        // escapes to run and leaves the last saved cursor for the next pass.
        while (true) {
            ListNadSheetRequest lnsr = new ListNadSheetRequest();
            lnsr.setSize(config.getBatchSize());
            lnsr.setUpdatedAfter(updateAfter);
            lnsr.setSearchAfter(searchAfter);

            ListNadSheetResponse lnsResp = peva.listNadSheet(lnsr);
            // The cursor is taken before the empty check, but an empty page deletes the stored
            // cursor. The next pass then starts from the beginning, limited only by the update
            // mark, which moves only after a pass that stored every sheet.
            searchAfter = lnsResp.getSearchAfter();
            long count = lnsResp.getItems().getNadPrimarySheetOrNadSubsheet().size();

            // Two transactions follow: the first writes a null cursor and, only when no sheet
            // failed, the new mark; the second removes the cursor row. If any sheet failed, the
            // old mark stays, so the failed sheets are listed again.
            if (count == 0) {
                storeSearchAndUpdateAfter(null, allStored ? passStart : null);
                deleteSearchAfter();
                break;
            }

            log.info("Downloading {} funds to update after {}", count, updateAfter);

            int numUpdatedFromBatch = 0;
            // If the whole batch fails, each sheet is retried alone. Each sheet commits in its own
            // transaction, so sheets saved before the failure are fetched, saved and queued again.
            // A sheet that still fails is logged and skipped until the next pass lists it again,
            // and only sheets that succeed are counted.
            try {
                patchFundBatch(lnsResp.getItems().getNadPrimarySheetOrNadSubsheet());
                numUpdatedFromBatch += lnsResp.getItems().getNadPrimarySheetOrNadSubsheet().size();
            } catch (Exception e) {
                log.error("Fail to processing fund batch", e);
                for (var nadSheet : lnsResp.getItems().getNadPrimarySheetOrNadSubsheet()) {
                    try {
                        patchFundBatch(Collections.singletonList(nadSheet));
                        numUpdatedFromBatch++;
                    } catch (Exception e1) {
                        log.error("Fail to processing fund {}", nadSheet.getId(), e1);
                        allStored = false;
                    }
                }
            }

            //store new search after, the update after stays until the pass ends
            storeSearchAndUpdateAfter(searchAfter, null);

            numUpdated += numUpdatedFromBatch;
            // Only stored sheets are counted, so the count in getStatus is the total stored since
            // start.
            counter.increment(numUpdatedFromBatch);

            log.info("Downloaded {}/{} funds", numUpdated, lnsResp.getCount());
        }

    }

    /**
     * Each sheet is fetched in full by id and stored as a primary sheet or a subsheet; a response
     * with neither is skipped without error. The first store failure, wrapped in
     * IllegalStateException, stops the rest of the list, while sheets stored before it stay
     * committed. A failure in getNadSheet propagates unwrapped.
     */
    private void patchFundBatch(List<NadSheet> nadSheets) {
        for (NadSheet nadSheet : nadSheets) {
            GetNadSheetRequest gnsReqMain = new GetNadSheetRequest();
            gnsReqMain.setId(nadSheet.getId());
            GetNadSheetResponse gnsRespMain = peva.getNadSheet(gnsReqMain);

            if (gnsRespMain.getNadPrimarySheet() != null) {
                NadPrimarySheet nps = gnsRespMain.getNadPrimarySheet();
                try {
                    storeFund(nps);
                } catch (Exception e) {
                    log.error("Fail to store fund {} to database", nps.getId(), e);
                    throw new IllegalStateException(e);
                }
            } else if (gnsRespMain.getNadSubsheet() != null) {
                NadSubsheet nss = gnsRespMain.getNadSubsheet();
                try {
                    storeFund(nss);
                } catch (Exception e) {
                    log.error("Fail to store fund {} to database", nss.getId(), e);
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * One transaction per sheet: the fund is looked up by UUID, created when missing (action
     * CREATE, else UPDATE), overwritten field by field, saved and queued. Only a primary sheet
     * supplies a fund number, and the internal code is reset to null on every store. A non-UUID id
     * makes UUID.fromString throw, which fails this sheet.
     */
    private <T extends NadSheet> void storeFund(final T ns) {
        tt.execute(t -> {
            ActionEnum action = ActionEnum.UPDATE;
            String fundNumber = (ns instanceof NadPrimarySheet ? ((NadPrimarySheet) ns).getEvidenceNumber() : null);
            PvFund fund = fundRepository.findByUuid(UUID.fromString(ns.getId()));
            if (fund == null) {
                fund = new PvFund();
                action = ActionEnum.CREATE;
            }

            fund.setUuid(UUID.fromString(ns.getId()));
            fund.setFundName(ns.getHeader().getName());
            fund.setFundNumber(fundNumber);
            fund.setInstitutionIdentifier(ns.getInstitution().getExternalId());
            fund.setRulesetCode(config.getRulesetCode());
            fund.setInternalCode(null);
            fund.setDateRange(toStringTimeRange(ns.getHeader().getTimeRange()));
            fund.setMark(ns.getHeader().getMark());

            fundRepository.save(fund);

            // Written in the same transaction as the fund, so the fund and its queue entry commit
            // or roll back together.
            elzaQueueRepository.save(new ElzaQueue(fund, action));

            return null;
        });
    }

    /**
     * Joins the optional parts: prior 1900, from 1910, to 1920, posterior 1930 give "(1900)
     * 1910-1920 (1930)"; from 1910 alone gives "1910" with no dash. Without from and to, or with a
     * null range, the result is null even when prior or posterior is set.
     */
    private String toStringTimeRange(UniversalTimeRange timeRange) {
        if (timeRange != null) {
            String prior = timeRange.getPrior();
            String from = timeRange.getTimeRangeFrom();
            String to = timeRange.getTimeRangeTo();
            String posterior = timeRange.getPosterior();

            String dash = ((from != null && to != null) ? "-" : "");

            prior = (prior == null ? "" : "(" + prior + ") ");
            from = (from == null ? "" : from);
            to = (to == null ? "" : to);
            posterior = (posterior == null ? "" : " (" + posterior + ")");

            if (!from.isEmpty() || !to.isEmpty()) {
                return String.format("%s%s%s%s%s", prior, from, dash, to, posterior);
            }
        }

        return null;
    }

    /**
     * The cursor row is created if missing and always written, even with a null value; the mark is
     * written only when newRun is given, as ISO text with offset, which importData parses back and
     * strips of its zone.
     */
    private void storeSearchAndUpdateAfter(String searchAfter, OffsetDateTime newRun) {
        tt.execute(t -> {
            // Store new searchAfter
            Property sa = propertyRepository.findByName(PEVA_SEARCH_AFTER);
            if (sa == null) {
                sa = new Property();
                sa.setName(PEVA_SEARCH_AFTER);
            }
            sa.setValue(searchAfter);
            propertyRepository.save(sa);

            // Store new updateAfter, if given
            if (newRun == null) {
                return null;
            }
            Property ua = propertyRepository.findByName(PEVA_UPDATE_AFTER);
            if (ua == null) {
                ua = new Property();
                ua.setName(PEVA_UPDATE_AFTER);
            }
            ua.setValue(newRun.toString());
            propertyRepository.save(ua);
            return null;
        });
    }

    /**
     * A missing row is not an error; the next pass then reads a null cursor and starts from the
     * first page.
     */
    private void deleteSearchAfter() {
        tt.execute(t -> {
            Property sa = propertyRepository.findByName(PEVA_SEARCH_AFTER);
            if (sa != null) {
                propertyRepository.delete(sa);
            }
            return null;
        });
    }

    /**
     * Holds the lock for its whole life, releasing it only inside wait, so stop() can get in to
     * notify. Pass errors are caught and recorded; an interrupt ends the loop. On exit it sets
     * STOPPED and wakes stop().
     */
    public void run() {
        synchronized (lock) {
            while (this.status == ThreadStatus.RUNNING) {
                try {
                    // Setup last check.
                    lastCheckEpoch.set(Instant.now().getEpochSecond());
                    importData();

                    // After a successful pass, clear the error.
                    exception = null;
                    errorAtEpoch.set(-1);
                } catch (Exception ex) {
                    log.error("Error in import process. ", ex);
                    // Later failures leave the first error and its time in place until a pass
                    // completes.
                    if (exception == null) {
                        exception = ex;
                        errorAtEpoch.set(Instant.now().getEpochSecond());
                    }
                }
                try {
                    // The wait releases the lock; stop()'s notifyAll cuts it short so the loop
                    // re-checks status at once.
                    lock.wait(60000);
                } catch (InterruptedException e) {
                    log.error(e.getMessage());
                    break;
                }
            }
            this.status = ThreadStatus.STOPPED;
            lock.notifyAll();
        }
    }

    /**
     * Returns null unless running, which covers a disabled service and one that is stopping or
     * stopped.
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
                return (state.state("ERROR")
                        .errorAt(errorAt)
                        .detail(ex.getMessage()));
            } else {
                return (state.state("OK"));
            }
        }
        return null;
    }

    /**
     * A disabled service starts no thread and registers no meters.
     */
    @Override
    public void start() {
        log.info("Starting service...");

        // If processing is not enabled, just mark the service as stopped.
        if (!config.getProcessing().isEnabled()) {
            log.info("Service is disabled.");
            this.status = ThreadStatus.STOPPED;
            return;
        }

        registerMetrics();

        // Set before the thread starts so the first check of run's loop condition sees RUNNING.
        this.status = ThreadStatus.RUNNING;
        // spouštíme ve vlastním threadu, jinak nelze čekat na ukončení
        new Thread(() -> run()).start();

        log.info("Service is started.");
    }

    /**
     * Validate throws IllegalArgumentException unless status is RUNNING. After removing the meters
     * it wakes the worker and checks every 100 ms until the worker reports STOPPED; an interrupt
     * ends the wait early.
     */
    @Override
    public void stop() {
        log.info("Stopping service...");

        Validate.isTrue(this.status == ThreadStatus.RUNNING);
        this.status = ThreadStatus.STOP_REQUEST;

        unregisterMetrics();

        synchronized (lock) {
            lock.notifyAll();
            while (this.status != ThreadStatus.STOPPED) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    log.error(e.getMessage());
                    break;
                }
            }
        }

        log.info("Service is stopped.");
    }

    /**
     * STOP_REQUEST already counts as not running, so getStatus returns null as soon as stop()
     * begins.
     */
    @Override
    public boolean isRunning() {
        return (this.status == ThreadStatus.RUNNING);
    }
}
