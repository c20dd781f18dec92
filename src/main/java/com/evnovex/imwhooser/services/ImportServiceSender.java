/*
 * Runs a background loop that drains the elza_queue table into ELZA in batches. Entity batches are
 * merged into one XML import request, and fund batches are sent one fund at a time through the
 * fund service. start launches a thread that runs run, which calls sendToElza over and over. Each
 * cycle, prepareListElzaQueue picks and tags a batch in a transaction, the entity or fund sender
 * pushes it, and finishSending deletes it on success or stores the error text on failure. The loop
 * and stop coordinate through the lock monitor and the volatile status. The first error, the last
 * check time and a success counter feed the Micrometer meters and getStatus.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.api.rest.model.StateSystem;
import com.evnovex.imwhooser.config.ConfigElza;
import com.evnovex.imwhooser.config.ConfigPeva;
import com.evnovex.imwhooser.domain.ActionEnum;
import com.evnovex.imwhooser.domain.ElzaQueue;
import com.evnovex.imwhooser.domain.PvFund;
import com.evnovex.imwhooser.domain.RevData;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.PvFundRepository;
import com.evnovex.imwhooser.repository.RevDataRepository;
import com.evnovex.imwhooser.services.sender.ElzaApiClient;
import com.evnovex.imwhooser.services.sender.FundServiceClient;
import com.evnovex.imwhooser.services.sender.ImportServiceClient;
import com.evnovex.imwhooser.services.sender.MergeEntities;

import cz.tacr.elza.controller.vo.FindFundsResult;
import cz.tacr.elza.controller.vo.SearchParams;
import cz.tacr.elza.ws.core.v1.CoreServiceException;
import cz.tacr.elza.ws.core.v1.FundService;
import cz.tacr.elza.ws.core.v1.ImportService;
import cz.tacr.elza.ws.types.v1.EntityConflictResolution;
import cz.tacr.elza.ws.types.v1.ErrorDescription;
import cz.tacr.elza.ws.types.v1.Fund;
import cz.tacr.elza.ws.types.v1.IdentifierList;
import cz.tacr.elza.ws.types.v1.ImportDisposition;
import cz.tacr.elza.ws.types.v1.ImportRequest;
import cz.tacr.elza.ws.types.v1.RequestStatusInfo;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.ImmutableTag;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.util.ByteArrayDataSource;
import jakarta.xml.soap.SOAPFault;
import jakarta.xml.ws.soap.SOAPFaultException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.CollectionUtils;

@Service
public class ImportServiceSender implements SmartLifecycle {
    final static Logger log = LoggerFactory.getLogger(ImportServiceSender.class);

    @Autowired
    ElzaQueueRepository elzaQueueRepository;

    @Autowired
    RevDataRepository revDataRepository;

    @Autowired
    PvFundRepository pvFundRepository;

    @Autowired
    ImportServiceClient importServiceClient;

    @Autowired
    FundServiceClient fundServiceClient;

    @Autowired
    ElzaApiClient elzaApiClient;

    @Autowired
    ImportServiceXml importServiceXml;

    @Autowired
    TransactionTemplate t;

    @Autowired
    ConfigElza configElza;

    @Autowired
    ConfigPeva configPeva;

    /**
     * System name reported by getStatus.
     */
    private final String SYS_NAME = "ELZA";

    /**
     * Earliest error of the current failing streak; cleared by any successful send and read by
     * getStatus.
     */
    private volatile Exception exception;

    /**
     * Epoch seconds of that earliest error, or -1 when there is none; it is set and cleared
     * together with exception.
     */
    private final AtomicLong errorAtEpoch = new AtomicLong(-1);

    /**
     * Epoch seconds at which the loop last began a cycle; -1 until the first cycle.
     */
    private final AtomicLong lastCheckEpoch = new AtomicLong(-1);

    /**
     * Lifecycle state shared by the lifecycle methods and the worker thread; it is volatile so the
     * loop sees STOP_REQUEST.
     */
    private volatile ThreadStatus status;

    /**
     * Monitor the worker holds for its whole loop and releases only while waiting, so stop can
     * wake it and wait for STOPPED.
     */
    private final Object lock = new Object();

    /**
     * Batch size of the current cycle; after a successful delete, finishSending adds it to the
     * counter.
     */
    private int sentRecords;

    private static final Iterable<Tag> meterTag = List.of(new ImmutableTag("name", "elza"));

    private MeterRegistry meterRegistry;

    private Gauge gaugeLastCheck;

    private Gauge gaugeErrorAt;

    private Counter counter;

    /**
     * Only the registry comes through the constructor; the meters are created in start, and only
     * when sending is enabled.
     */
    public ImportServiceSender(MeterRegistry meterRegistry) {
        super();
        this.meterRegistry = meterRegistry;
    }

    // Registruje metriky do Micrometer registry
    private void registerMetrics() {
        // The gauges sample the private getters each time they are read, so they need no updates
        // from the loop.
        gaugeLastCheck = Gauge.builder("queue.last_check", this, comp -> comp.getLastCheck()).tags(meterTag)
                .register(meterRegistry);
        gaugeErrorAt = Gauge.builder("queue.error_at", this, comp -> comp.getErrorAt()).tags(meterTag)
                .register(meterRegistry);

        // Pocet uspesne odeslanych zaznamu z elza_queue
        counter = Counter.builder("queue.count").tags(meterTag).register(meterRegistry);
    }

    // Odregistruje metriky z Micrometer registry
    private void unregisterMetrics() {
        meterRegistry.remove(gaugeLastCheck);
        meterRegistry.remove(gaugeErrorAt);
        meterRegistry.remove(counter);
    }

    // Vrati pocet sekund od posledniho cyklu kontroly ELZA stavu
    private double getLastCheck() {
        // Example: a check at 1000 with now at 1060 gives 60.
        return Instant.now().getEpochSecond() - lastCheckEpoch.get();
    }

    // Vrati pocet sekund od posledni chyby. Pokud chyba neexistuje vraci -1.
    private double getErrorAt() {
        // The -1 sentinel passes through unchanged, so a dashboard can tell no error from an error
        // just now.
        return errorAtEpoch.longValue() == -1 ? -1
                : Instant.now().getEpochSecond() - errorAtEpoch.get();
    }

    // Odesila zaznamy do ELZA. Pokud odeslani probehlo uspesne vraci true,
    // jinak vraci false
    public boolean sendToElza() {
        // Reset first, so a cycle with nothing to send leaves 0 and run falls back to waiting.
        sentRecords = 0;
        // Vytahne entity, ktere se maji poslat do ELZA
        List<ElzaQueue> elzaQueue = prepareListElzaQueue();
        // This is also reached when the batch selection returned null after a status read error,
        // or an empty list after a status check.
        if (CollectionUtils.isEmpty(elzaQueue)) {
            return false;
        }

        sentRecords = elzaQueue.size();

        // A batch never mixes kinds because entities and funds are loaded by separate queries, so
        // the first item decides.
        String status = isEntity(elzaQueue) ? sendToElzaEntity(elzaQueue) : sendToElzaFunds(elzaQueue);
        return finishSending(status, elzaQueue);
    }

    // Odesila davku entit do ELZA. V pripade uspechu vrati null v pripade chyby
    // vraci chybovou zpravu
    public String sendToElzaEntity(List<ElzaQueue> elzaQueue) {
        log.debug("Preparing data for sending to ELZA, entities: {}.", elzaQueue.size());
        // All queued entities go out in one request with one merged XML payload.
        ImportRequest importRequest = prepareImportRequest(prepareDataSource(elzaQueue));

        // Odeslani XML dat na ELZA
        ImportService is = importServiceClient.get();
        log.debug("Sending to ELZA {} entities from elza_queue.", elzaQueue.size());
        try {
            // Success clears the error state, so getStatus reports OK again.
            is.importData(importRequest);
            exception = null;
            errorAtEpoch.set(-1);
            return null;
        } catch (Exception e) {
            List<Long> entityIds = elzaQueue.stream().map(item -> item.getEntityId()).toList();
            log.error("Elza send failed, entities: {}. ", entityIds, e);
            // Only the first failure of a streak is kept, so errorAt shows when the streak began.
            if (exception == null) {
                exception = e;
                errorAtEpoch.set(Instant.now().getEpochSecond());
            }
            return createErrorStatus(e);
        }
    }

    // Odesila davku fondu do ELZA. V pripade uspechu vrati null v pripade chyby
    // vraci chybovou zpravu
    private String sendToElzaFunds(List<ElzaQueue> elzaQueue) {
        // The login is needed for the REST fund search used by createFund.
        elzaApiClient.login();
        log.debug("Logging to ELZA...");

        FundService fs = fundServiceClient.get();
        log.debug("Sending to ELZA {} funds from elza_queue.", elzaQueue.size());
        // Funds are sent one by one; the first failure ends the batch, and finishSending then
        // marks every row with that error, including funds already sent.
        for (ElzaQueue item : elzaQueue) {
            PvFund pvFund = item.getFund();
            // Naplneni dat fondu, ze zaznamu PvFund
            Fund fund = new Fund();
            fund.setUuid(pvFund.getUuid().toString());
            fund.setFundName(pvFund.getFundName());
            fund.setFundNumber(pvFund.getFundNumber());
            fund.setDateRange(pvFund.getDateRange());
            fund.setInstitutionIdentifier(pvFund.getInstitutionIdentifier());
            fund.setInternalCode(pvFund.getInternalCode());
            fund.setRulesetCode(pvFund.getRulesetCode());
            fund.setMark(pvFund.getMark());
            // Zjisti, zda je v konfiguraci nastaveno associovat fondy s rejstriky
            if (configPeva.getFund() != null && configPeva.getFund().getDefaultScopes() != null
                    && !configPeva.getFund().getDefaultScopes().isEmpty()) {
                IdentifierList identifierList = new IdentifierList();
                identifierList.getIdentifier().addAll(configPeva.getFund().getDefaultScopes());
                fund.setScopes(identifierList);
            }
            try {
                // A null action makes this enum switch throw, and the catch turns that into an
                // error status.
                switch (item.getAction()) {
                case UPDATE:
                    fs.updateFund(fund);
                    break;
                case CREATE:
                    createFund(fs, fund);
                    break;
                // DISABLED rows still count as sent and are deleted when the batch succeeds.
                case DISABLED:
                    // Zakazane zaznamy se neodesilaji
                    break;
                default:
                    log.error("Undefined fund action: {}, fundId: {}", item.getAction(), pvFund.getId());
                }
                // Each item that goes through clears the error state.
                exception = null;
                errorAtEpoch.set(-1);
            } catch (Exception e) {
                if (exception == null) {
                    exception = e;
                    errorAtEpoch.set(Instant.now().getEpochSecond());
                }
                return createErrorStatus(e);
            }
        }
        return null;
    }

    // Vytvori fond v ELZA. Pokud uz fond existuje provede jeho update
    private void createFund(FundService fs, Fund fund) {
        // An existing fund is looked up by institution identifier and fund number, not by UUID.
        SearchParams searchParams = elzaApiClient.createSearchParams(fund.getInstitutionIdentifier(),
                fund.getFundNumber());
        FindFundsResult fundsResult = elzaApiClient.getFundsApi().fundSearchFunds(searchParams);
        // Pokud fond neexistuje vytvori se
        if (fundsResult.getTotalCount() == 0) {
            fs.createFund(fund);
        } else {
            // Pokud uz existuje provedeme jeho update
            fs.updateFund(fund);
        }
    }

    // Vytvori chybovou zpravu k chybe
    private String createErrorStatus(Exception e) {
        // Builds for example "Message: x, UserMessage: y, Detail: z" for a core service fault, or
        // "Message: x, Code: c, FaultString: s" for a SOAP fault.
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("Message: ").append(e.getMessage());
        if (e instanceof CoreServiceException) {
            var cse = (CoreServiceException) e;
            ErrorDescription faultInfo = cse.getFaultInfo();
            if (faultInfo != null) {
                statusBuilder.append(", UserMessage: ").append(faultInfo.getUserMessage());
                statusBuilder.append(", Detail: ").append(faultInfo.getDetail());
            }
        } else if (e instanceof SOAPFaultException) {
            var sfe = (SOAPFaultException) e;
            SOAPFault faultInfo = sfe.getFault();
            if (faultInfo != null) {
                statusBuilder.append(", Code: ").append(faultInfo.getFaultCode());
                statusBuilder.append(", FaultString: ").append(faultInfo.getFaultString());
            }
        }
        log.error("Error calling service.", e);
        return statusBuilder.toString();
    }

    // Slouci XML zaznamy v elza_queue do jednoho XML v data handleru pro
    // importService
    public DataSource prepareDataSource(List<ElzaQueue> elzaQueue) {
        // Ziskame ID vsech entit, ktere se maji odeslat na ELZA
        List<Long> entityIds = elzaQueue.stream().map(p -> {
            log.debug("Adding entity id {} to data source.", p.getEntityData().getId());
            return p.getEntityData().getId();
        }).collect(Collectors.toList());

        // Nacteme zaznamy revdata, ktere se budou zpracovavat
        List<RevData> revDataList = revDataRepository.findByEntityIdInAndDeleteDateIsNull(entityIds);
        List<String> xmlQueue = revDataList.stream().map(p -> p.getData()).collect(Collectors.toList());

        // Sloucime XML data z nacteneho seznamu revData do jednoho XML
        MergeEntities mergeEntities = new MergeEntities(xmlQueue);
        // The merged XML is held fully in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mergeEntities.merge(baos);
        // ByteArrayDataSource copies the stream into its own buffer, so closing the stream when
        // the block ends does not affect the result.
        try (InputStream is = new ByteArrayInputStream(baos.toByteArray())) {
            return new ByteArrayDataSource(is, "application/octet-stream");
        } catch (IOException e) {
            log.error("Error is create byte array data source.", e);
            throw new RuntimeException(e);
        }
    }

    // Pripravi objekt ImportRequest pro odeslani na ELZA
    public ImportRequest prepareImportRequest(DataSource ds) {
        DataHandler dataHandler = new DataHandler(ds);
        // Definujeme disposition
        ImportDisposition importDisposition = new ImportDisposition();
        // Conflicts are resolved with UPDATE_MODIFIED, and entities go into the configured primary
        // scope.
        importDisposition.setConflictResolution(EntityConflictResolution.UPDATE_MODIFIED);
        importDisposition.setPrimaryScope(configElza.getScope());

        // Vytvorim objekt importRequest
        ImportRequest importRequest = new ImportRequest();
        // Format identifier for the CAM 2019 schema, the same schema ImportServiceXml validates
        // against.
        importRequest.setDataFormat("http://cam.tacr.cz/2019");
        importRequest.setDisposition(importDisposition);
        importRequest.setBinData(dataHandler);
        // Each call gets a fresh random request id.
        importRequest.setRequestId(UUID.randomUUID().toString());
        importRequest.setExternalSystem(configElza.getSystemCode());

        return importRequest;
    }

    // Zaradi N zaznamu k odeslani a vraci pozadavkek k odeslani
    private List<ElzaQueue> prepareListElzaQueue() {
        // Selection, tagging and cleanup all run in one transaction.
        return t.execute(t -> {
            // Entities are tried first; funds are loaded only when no entity is queued, so queued
            // entities always take precedence.
            List<ElzaQueue> elzaQueue = elzaQueueRepository
                    .findAllEntityByBatchSize(PageRequest.of(0, configElza.getBatchSize()));
            // Pokud je prazdny seznam zkusi nacist Fondy
            if (CollectionUtils.isEmpty(elzaQueue)) {
                elzaQueue = elzaQueueRepository.findAllFundByBatchSize(PageRequest.of(0, configElza.getBatchSize()));
            }
            if (!CollectionUtils.isEmpty(elzaQueue)) {
                log.debug("Reading {} record(s) from elza_queue.", elzaQueue.size());
                // The first row's request id stands for the whole batch.
                UUID uuid = elzaQueue.get(0).getRequestId();
                if (uuid == null) {
                    // Pokud nema uuid naplni ho a vrati k odeslani
                    uuid = UUID.randomUUID();
                    elzaQueueRepository.updateAllUuidByListElzaQueue(uuid, elzaQueue);
                    return elzaQueue;
                }
                // Pokud ma uuid a jde o entity (ne fond), overi stav importu
                if (elzaQueue.get(0).getEntityData() != null) {
                    // Nacte entity se stejnym uuid
                    List<ElzaQueue> lastElzaQueue = elzaQueueRepository.findAllByRequestId(uuid);
                    ImportService is = importServiceClient.get();
                    RequestStatusInfo status = null;
                    try {
                        // If the status call fails, null is returned and sendToElza treats the
                        // cycle as empty.
                        status = is.getImportStatus(uuid.toString());
                    } catch (Exception e) {
                        log.error("Error reading ELZA status.", e);
                        return null;
                    }
                    switch (status.getStatus()) {
                    case FAILED:
                    case NOT_EXISTS:
                        // Pokud stav indikuje chybu vynuluje uuid aby byly poslany dalsi
                        if (lastElzaQueue.size() > configElza.getBatchSize()) {
                            log.info("Resetting last queue");
                            for (ElzaQueue lastQueueItem : lastElzaQueue) {
                                lastQueueItem.setRequestId(null);
                            }
                            elzaQueueRepository.saveAll(lastElzaQueue);
                            elzaQueue.clear();
                        }
                        break;
                    case OK:
                        // Pokud vse probehlo vymazu zaznamy a uvolni se misto
                        elzaQueueRepository.deleteAll(lastElzaQueue);
                        lastElzaQueue.clear();
                        elzaQueue.clear();
                        break;
                    // Any other status returns the batch to be sent again.
                    default:
                        break;
                    }
                }
            }
            return elzaQueue;
        });
    }

    // Dokonci zpracovani a ulozi chybu, pripadne smaze odeslane zaznamy
    private boolean finishSending(String status, List<ElzaQueue> elzaQueue) {
        return t.execute(t -> {
            if (status == null) {
                // Zaznamy je potreba smazat
                elzaQueueRepository.deleteAll(elzaQueue);
                counter.increment(sentRecords);
                return true;
            }
            // V konfiguraci se zjisti, zda je povoleno zakazat
            ActionEnum action = configElza.isDisableIfError() ? ActionEnum.DISABLED : null;
            // Aktualizuje vsechny zaznamy v elza_queue a nastavi jim jako priznak chybu
            elzaQueueRepository.updateAllStatusByListElzaQueue(status, action, elzaQueue);
            log.debug("Set status (error message) for {} record(s) to elza_queue.", elzaQueue.size());
            return false;
        });
    }

    // Urci, zda jsou v elzaQueue entity nebo fondy
    private boolean isEntity(List<ElzaQueue> elzaQueue) {
        // Pokud je entityData nastaveno, jedna se entitu
        return elzaQueue.iterator().next().getEntityData() != null;
    }

    // Smycka odesilani na ELZA, bezi v samostatnem threadu
    public void run() {
        // The lock is held for the whole loop; lock.wait releases it so stop can get in.
        synchronized (lock) {
            while (status == ThreadStatus.RUNNING) {
                // The next cycle starts at once only after a successful non-empty send, which
                // drains a backlog quickly; otherwise it waits.
                boolean wait = true;
                try {
                    lastCheckEpoch.set(Instant.now().getEpochSecond());
                    boolean sendNextJob = sendToElza();
                    if (sendNextJob && sentRecords > 0) {
                        wait = false;
                    }
                } catch (Exception ex) {
                    log.error("Elza send failed. ", ex);
                    if (exception == null) {
                        exception = ex;
                        errorAtEpoch.set(Instant.now().getEpochSecond());
                    }
                }
                if (!wait) {
                    continue;
                }
                try {
                    // Sleeps up to 60 000 ms; the notifyAll in stop ends the wait early.
                    lock.wait(60 * 1000);
                } catch (InterruptedException e) {
                    log.error(e.getMessage());
                    // An interrupt ends the loop and still leads to STOPPED below.
                    break;
                }
            }
            // Setting STOPPED and notifying releases stop, which is waiting for this state.
            status = ThreadStatus.STOPPED;
            lock.notifyAll();
        }
    }

    // Vrati stav odesilani
    public StateSystem getStatus() {
        // Returns null whenever the loop is not RUNNING, including when sending is disabled.
        if (this.isRunning()) {
            // Here lastCheck is the raw epoch second, not the elapsed time that the gauge reports.
            StateSystem state = new StateSystem().name(SYS_NAME).lastCheck(lastCheckEpoch.longValue())
                    .count((long) counter.count());
            // Read once, as a passing send may clear both meanwhile.
            Exception ex = exception;
            long errorAt = errorAtEpoch.longValue();
            // Both values must be set; one without the other is reported as OK.
            if (ex != null && errorAt != -1) {
                return state.state("ERROR").errorAt(errorAt).detail(ex.getMessage());
            } else {
                return state.state("OK");
            }
        }
        return null;
    }

    @Override
    public void start() {
        log.info("Starting service...");
        // When disabled, no meters are registered and no thread starts; isRunning stays false, so
        // a later stop fails its Validate check.
        if (!configElza.getSend().isEnabled()) {
            log.info("Service is disabled.");
            status = ThreadStatus.STOPPED;
            return;
        }
        registerMetrics();
        status = ThreadStatus.RUNNING;
        new Thread(this::run).start();
        log.info("Service is started.");
    }

    @Override
    public void stop() {
        log.info("Stopping service...");
        // Validate.isTrue throws IllegalArgumentException if the service is not running.
        Validate.isTrue(status == ThreadStatus.RUNNING);
        // The loop sees the request only after its current cycle, because status is checked at the
        // top of the while loop.
        status = ThreadStatus.STOP_REQUEST;
        unregisterMetrics();
        // The lock is free only while the worker waits, so this blocks until an ongoing send ends,
        // then polls every 100 ms until the worker sets STOPPED.
        synchronized (lock) {
            lock.notifyAll();
            while (status != ThreadStatus.STOPPED) {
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

    @Override
    public boolean isRunning() {
        // False before start, when disabled, and from the moment stop is requested.
        return status == ThreadStatus.RUNNING;
    }
}
