/*
 * Checks the import from the WHOIS database: setUp seeds two units, two persons, a function and a
 * relation, and each test starts the executor and waits on the stages it writes to imw_state. The
 * first test follows a full import and then one change-log record. The second covers entities in
 * RELOAD state, once with only-reimport set and once before a regular run.
 */
package com.evnovex.imwhooser.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.evnovex.imwhooser.TestDatabase;
import com.evnovex.imwhooser.config.ConfigWhois;
import com.evnovex.imwhooser.domain.EntityState;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.ImcPerson;
import com.evnovex.imwhooser.domain.ImwPerson;
import com.evnovex.imwhooser.repository.EntityDataRepository;
import com.evnovex.imwhooser.repository.ImcPersonRepository;
import com.evnovex.imwhooser.repository.ImwPersonRepository;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Pageable;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * Sending and the fund import are off, so only the executor writes.
 */
@SpringBootTest(properties = { "elza.send.enabled=false", "peva.processing.enabled=false" })
@ActiveProfiles({ "stubs", "test" })
@DirtiesContext
class WhoisImportTest {

    @Autowired
    ImportServiceExecutor executor;

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    EntityDataService entityDataService;

    @Autowired
    EntityDataRepository entityDataRepository;

    @Autowired
    ImwPersonRepository imwPersonRepository;

    @Autowired
    ImcPersonRepository imcPersonRepository;

    @Autowired
    DataSource dataSource;

    TestDatabase db;

    @BeforeEach
    void setUp() {
        // Stopped before the reset so no pass runs against tables being emptied or seeded.
        executor.stop();
        db = new TestDatabase(dataSource, configWhois);
        db.reset();
        // Person 1 holds a function in unit 10 and person 2 has a typed relation to unit 20; both
        // show up in the persons' revisions.
        db.whois.update("insert into w2_org_jednotka (id, nazev) values (10, 'Katedra historie'), (20, 'Ústav archivnictví')");
        db.whois.update("insert into w2_per_osoba (id, jmeno, prijmeni, titul_pred, titul_za) values"
            + " (1, 'Jan', 'Novák', 'PhDr.', 'Ph.D.'), (2, 'Eva', 'Dvořáková', null, null)");
        db.whois.update("insert into w2_rel_funkce (id, id_osoba, id_org, funkce) values (1, 1, 10, 'vedoucí katedry')");
        db.whois.update("insert into ve_vztah_typ (id, nazev) values (1, 'externí spolupracovník')");
        db.whois.update("insert into ve_rel_souvislost (id, id_osoba, id_org, id_vztah_typ) values (1, 2, 20, 1)");
    }

    // Stages in the order they were written, by state_id.
    private List<String> stages() {
        return db.imw.queryForList("select stage from imw_state order by state_id", String.class);
    }

    // table and idColumn are concatenated into the SQL, so only fixed names belong there; id is
    // bound as a parameter.
    private String currentRevision(String table, String idColumn, long id) {
        return db.imw.queryForObject("select r.data from imw_rev r join " + table + " t on t.entity_id = r.entity_id"
            + " where t." + idColumn + " = ? and r.delete_date is null", String.class, id);
    }

    @Test
    void importsWhoisAndFollowsItsChangeLog() {
        executor.start();
        // Waits for the last stage of the full import; the whole list is checked next.
        await().atMost(Duration.ofSeconds(30)).until(() -> stages().contains("IMPORT_PERSON_FINISHED"));

        // The run first records the last change-log record, then imports units before persons.
        assertThat(stages()).containsExactly("LOG_LAST_RECORD", "IMPORT_ORG_PROGRESS", "IMPORT_ORG_FINISHED",
            "IMPORT_PERSON_PROGRESS", "IMPORT_PERSON_FINISHED");
        assertThat(db.imw.queryForList("select id_org from imw_org_jednotka order by 1", Long.class)).containsExactly(10L, 20L);
        assertThat(db.imw.queryForList("select id_osoba from imw_person order by 1", Long.class)).containsExactly(1L, 2L);
        // Two units plus two persons give four entities, each with one revision and one queue row,
        // and a status count of four.
        assertThat(db.imw.queryForObject("select count(*) from imw_rev", Long.class)).isEqualTo(4);
        assertThat(db.imw.queryForObject("select count(*) from elza_queue", Long.class)).isEqualTo(4);
        assertThat(executor.getStatus().getState()).isEqualTo("OK");
        assertThat(executor.getStatus().getCount()).isEqualTo(4);

        String orgUuid = db.imw.queryForObject("select e.uuid::text from imw_entity e join imw_org_jednotka o"
            + " on o.entity_id = e.entity_id where o.id_org = 10", String.class);
        // The person's revision carries the unit's entity UUID, linking the function to its unit.
        assertThat(currentRevision("imw_org_jednotka", "id_org", 10)).contains("Katedra historie", "WHOIS_ID", "PARTY_GROUP");
        assertThat(currentRevision("imw_person", "id_osoba", 1)).contains("PERSON_INDIVIDUAL", "Novák", "Jan",
            "PhDr.", "Ph.D.", orgUuid, "vedoucí katedry");
        assertThat(currentRevision("imw_person", "id_osoba", 2)).contains("Dvořáková", "externí spolupracovník");

        executor.stop();
        // Changes a surname and adds a log record pointing at that person.
        db.whois.update("update w2_per_osoba set prijmeni = 'Nováková' where id = 2");
        db.whois.update("insert into log_record (id) values (1)");
        db.whois.update("insert into log_w2_per_osoba (id, id_log, id_osoba) values (1, 1, 2)");
        executor.start();
        // After the restart the test waits for the change-log stage.
        await().atMost(Duration.ofSeconds(30)).until(() -> stages().contains("IMPORT_CHANGES_FINISHED"));

        // The newest state row holds the id of the log record just processed.
        assertThat(db.imw.queryForObject("select last_record_id from imw_state order by state_id desc limit 1", Long.class))
            .isEqualTo(1);
        assertThat(currentRevision("imw_person", "id_osoba", 2)).contains("Nováková");
        // The change gives person 2 one deleted and one current revision, and adds one queue row,
        // five in all.
        assertThat(db.imw.queryForObject("select count(*) from imw_rev r join imw_person p on p.entity_id = r.entity_id"
            + " where p.id_osoba = 2 and r.delete_date is not null", Long.class)).isEqualTo(1);
        assertThat(db.imw.queryForObject("select count(*) from elza_queue", Long.class)).isEqualTo(5);
    }

    @Test
    void reloadEntitiesAreRebuiltAndOnlyReimportRunsNothingElse() {
        // Two person rows with empty entities in RELOAD: one for WHOIS id 1, which exists in the
        // seeded data, and one imc person.
        ImwPerson whoisPerson = new ImwPerson();
        whoisPerson.setId(1L);
        whoisPerson.setEntityData(entityDataService.createEmptyEntityData(EntityType.PERSON));
        whoisPerson.getEntityData().setState(EntityState.RELOAD);
        entityDataRepository.save(whoisPerson.getEntityData());
        imwPersonRepository.save(whoisPerson);
        ImcPerson cloPerson = new ImcPerson();
        cloPerson.setId(7L);
        cloPerson.setEntityData(entityDataService.createEmptyEntityData(EntityType.PERSON));
        cloPerson.getEntityData().setState(EntityState.RELOAD);
        entityDataRepository.save(cloPerson.getEntityData());
        imcPersonRepository.save(cloPerson);

        // Shared config, reset in finally for later tests.
        configWhois.getProcessing().setOnlyReimport(true);
        try {
            executor.start();
            // Done once no entity remains in RELOAD.
            await().atMost(Duration.ofSeconds(30))
                .until(() -> entityDataRepository.findByState(EntityState.RELOAD, Pageable.unpaged()).isEmpty());
        } finally {
            executor.stop();
            configWhois.getProcessing().setOnlyReimport(false);
        }
        // The reloaded person is rebuilt from the seeded WHOIS row.
        assertThat(currentRevision("imw_person", "id_osoba", 1)).contains("Novák");
        // Both reloaded entities are queued, listed in entity id order.
        assertThat(db.imw.queryForList("select entity_id from elza_queue order by 1", Long.class))
            .containsExactly(whoisPerson.getEntityData().getId(), cloPerson.getEntityData().getId());
        // No stages and no units show the regular import did not run.
        assertThat(stages()).isEmpty();
        assertThat(db.imw.queryForObject("select count(*) from imw_org_jednotka", Long.class)).isZero();

        // Without only-reimport the RELOAD entity still comes before the regular import.
        db.imw.update("update imw_entity set state = 'RELOAD' where entity_id = ?", whoisPerson.getEntityData().getId());
        // Started again without only-reimport to check that the reload runs before the regular
        // import.
        executor.start();
        await().atMost(Duration.ofSeconds(30)).until(() -> stages().contains("IMPORT_PERSON_FINISHED"));
        List<Map<String, Object>> revisions = db.imw.queryForList("select entity_id from imw_rev order by rev_id");
        // Revisions are read in creation order by rev_id.
        assertThat(revisions.get(1).get("entity_id")).isEqualTo(whoisPerson.getEntityData().getId());
    }
}
