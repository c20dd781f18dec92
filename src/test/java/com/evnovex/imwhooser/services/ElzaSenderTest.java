/*
 * Exercises the sender that delivers queued entities and funds to the import service. Entities are
 * queued through the real revision code with a CAM document holding just a name; funds are queued
 * by saving queue rows directly. Each test starts the sender, polls a SQL condition on elza_queue
 * until it holds, and compares the imports and funds the injected elza bean has recorded. That
 * bean's record is not cleared by the database reset, so tests take a snapshot first and subtract
 * it.
 */
package com.evnovex.imwhooser.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.evnovex.imwhooser.TestDatabase;
import com.evnovex.imwhooser.config.ConfigElza;
import com.evnovex.imwhooser.config.ConfigWhois;
import com.evnovex.imwhooser.domain.ActionEnum;
import com.evnovex.imwhooser.domain.ElzaQueue;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.PvFund;
import com.evnovex.imwhooser.repository.ElzaQueueRepository;
import com.evnovex.imwhooser.repository.PvFundRepository;
import com.evnovex.imwhooser.services.sender.ImportServiceClient;
import com.evnovex.imwhooser.stubs.ElzaStandIn;
import com.evnovex.imwhooser.xml.CamXmlBuilder;

import cz.tacr.cam.schema.cam.EntityRecordState;
import cz.tacr.elza.ws.types.v1.ImportRequest;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.domain.Pageable;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * Both import processes are off, so the queue fills only from the tests.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
    properties = { "whois.processing.enabled=false", "peva.processing.enabled=false" })
@ActiveProfiles({ "stubs", "test" })
@DirtiesContext
class ElzaSenderTest {

    @Autowired
    ImportServiceSender sender;

    @Autowired
    ElzaStandIn elza;

    @Autowired
    ConfigElza configElza;

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    EntityDataService entityDataService;

    @Autowired
    ImportServiceXml importServiceXml;

    @Autowired
    ImportServiceClient importServiceClient;

    @Autowired
    ElzaQueueRepository elzaQueueRepository;

    @Autowired
    PvFundRepository pvFundRepository;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    DataSource dataSource;

    TestDatabase db;

    @BeforeEach
    void setUp() {
        // Stopped first so a running sender cannot drain rows while the tables are reset or before
        // a test asserts on them.
        sender.stop();
        db = new TestDatabase(dataSource, configWhois);
        db.reset();
    }

    // saveNewRevData hands the new revision's UUID to the callback, which builds the CAM entity
    // with it as the revision id and returns the XML; the tests rely on this also queueing the
    // entity.
    private EntityData queueEntity(String name) {
        EntityData entity = entityDataService.createEmptyEntityData(EntityType.PERSON);
        entityDataService.saveNewRevData(entity, name, revUuid -> {
            CamXmlBuilder builder = new CamXmlBuilder(entity.getId(), EntityRecordState.ERS_NEW, "PERSON_INDIVIDUAL",
                entity.getUuid(), revUuid);
            builder.addPtName(name, null, null, null, null, null, null, null);
            return importServiceXml.writeElement(builder.build().getValue());
        }, true);
        return entity;
    }

    private void sendAndWait(String condition) {
        sender.start();
        // The condition is a SQL query returning a boolean, polled until true or 30 seconds pass.
        await().atMost(Duration.ofSeconds(30)).until(() -> db.imw.queryForObject(condition, Boolean.class));
    }

    private Map<String, List<String>> importsSoFar() {
        // Copied so a snapshot does not change when later sends are recorded; each value lists the
        // entity UUIDs sent in one import.
        return new HashMap<>(elza.getImports());
    }

    // Saves a fund with a random UUID and a fixed number and institution, ready to be queued.
    private PvFund fund(String name) {
        PvFund fund = new PvFund();
        fund.setUuid(UUID.randomUUID());
        fund.setFundName(name);
        fund.setFundNumber("NAD-1");
        fund.setInstitutionIdentifier("INST-1");
        return pvFundRepository.save(fund);
    }

    @Test
    void sendsQueuedEntitiesAsOneMergedImport() {
        // Earlier imports are removed from the later snapshot by key so only this test's sends
        // remain.
        Map<String, List<String>> before = importsSoFar();
        EntityData first = queueEntity("Novák");
        EntityData second = queueEntity("Svoboda");

        sendAndWait("select count(*) = 0 from elza_queue");

        Map<String, List<String>> sent = importsSoFar();
        before.keySet().forEach(sent::remove);
        // Both entities travel in one import entry, not one entry per entity.
        assertThat(sent.values()).singleElement().asList()
            .containsExactlyInAnyOrder(first.getUuid().toString(), second.getUuid().toString());
        // With both imports off, the status list holds only the sender, whose count is the two
        // entities sent.
        List<Map<String, Object>> states = rest.getForObject("/api/status", List.class);
        assertThat(states).singleElement().satisfies(s -> {
            assertThat(s.get("name")).isEqualTo("ELZA");
            assertThat(s.get("state")).isEqualTo("OK");
            assertThat(s.get("count")).isEqualTo(2);
        });
    }

    @Test
    void sendsFundsCreatedThenUpdatedAndDropsDisabledOnes() {
        PvFund fund = fund("Velkostatek");
        // Queued directly as a CREATE row; afterwards the service holds the fund under its UUID.
        elzaQueueRepository.save(new ElzaQueue(fund, ActionEnum.CREATE));
        sendAndWait("select count(*) = 0 from elza_queue");
        assertThat(elza.getFunds().get(fund.getUuid().toString()).getFundName()).isEqualTo("Velkostatek");

        sender.stop();
        fund.setFundName("Velkostatek Hluboká");
        pvFundRepository.save(fund);
        elzaQueueRepository.save(new ElzaQueue(fund, ActionEnum.UPDATE));
        PvFund disabled = fund("Zrušený");
        // A DISABLED row for a fund the service never received must leave it absent there.
        elzaQueueRepository.save(new ElzaQueue(disabled, ActionEnum.DISABLED));
        sendAndWait("select count(*) = 0 from elza_queue");
        assertThat(elza.getFunds().get(fund.getUuid().toString()).getFundName()).isEqualTo("Velkostatek Hluboká");
        assertThat(elza.getFunds()).doesNotContainKey(disabled.getUuid().toString());
    }

    @Test
    void refusedImportKeepsRowsWithErrorThenDisablesThem() {
        Map<String, List<String>> before = importsSoFar();
        queueEntity("Novák");
        // The config bean is shared by the whole context, so the scope is restored in finally.
        String scope = configElza.getScope();
        configElza.setScope("UNKNOWN");
        try {
            // A refused import keeps the row, stores the service's message in status, clears the
            // action to null and sets the sender's state to ERROR.
            sendAndWait("select count(*) = 1 from elza_queue where status is not null");
            assertThat(db.imw.queryForObject("select status from elza_queue", String.class))
                .startsWith("Message: Import refused, UserMessage: Import refused, Detail: Unknown scope: UNKNOWN");
            assertThat(db.imw.queryForObject("select action from elza_queue", String.class)).isNull();
            assertThat(sender.getStatus().getState()).isEqualTo("ERROR");

            sender.stop();
            // With disableIfError on, the next pass marks the failed row DISABLED, after which the
            // batch query finds nothing to send.
            configElza.setDisableIfError(true);
            sendAndWait("select count(*) = 1 from elza_queue where action = 'DISABLED'");
            assertThat(elzaQueueRepository.findAllEntityByBatchSize(Pageable.unpaged())).isEmpty();
        } finally {
            configElza.setScope(scope);
            configElza.setDisableIfError(false);
        }
        // The service recorded no import, since every attempt was refused.
        assertThat(importsSoFar()).isEqualTo(before);
    }

    @Test
    void batchWithRequestIdIsCheckedBeforeSending() throws Exception {
        queueEntity("Novák");
        UUID knownRequest = UUID.randomUUID();
        // Builds the same request the sender would and sends it directly under a chosen id, so the
        // service already knows that request.
        ImportRequest request = sender.prepareImportRequest(sender.prepareDataSource(elzaQueueRepository.findAll()));
        request.setRequestId(knownRequest.toString());
        importServiceClient.get().importData(request);
        // With that id on the row, the sender is expected to find the request already processed
        // and clear the queue without a new import.
        db.imw.update("update elza_queue set request_id = ?", knownRequest);
        Map<String, List<String>> before = importsSoFar();

        sendAndWait("select count(*) = 0 from elza_queue");
        assertThat(importsSoFar()).isEqualTo(before);

        sender.stop();
        EntityData unknown = queueEntity("Svoboda");
        // An id the service has never seen must lead to a real send holding only the newly queued
        // entity.
        db.imw.update("update elza_queue set request_id = ?", UUID.randomUUID());
        sendAndWait("select count(*) = 0 from elza_queue");
        Map<String, List<String>> sent = importsSoFar();
        before.keySet().forEach(sent::remove);
        assertThat(sent.values()).singleElement().asList().containsExactly(unknown.getUuid().toString());
    }
}
