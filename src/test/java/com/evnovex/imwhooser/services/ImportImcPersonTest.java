/*
 * Runs the person import on a MARC XML file through its runner, the way program arguments would,
 * and checks the stored persons, entities, revisions and queue rows. One revision is validated
 * against the CAM schema and searched for expected fragments. Only the test profile is active and
 * all background processing is off, so only the runner writes. Further tests cover reimport of
 * RELOAD entities, a missing file and the helper that joins a place with its dates.
 */
package com.evnovex.imwhooser.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.evnovex.imwhooser.TestDatabase;
import com.evnovex.imwhooser.config.ConfigWhois;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.DefaultApplicationArguments;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(properties = { "whois.processing.enabled=false", "elza.send.enabled=false",
    "peva.processing.enabled=false" })
@ActiveProfiles("test")
@DirtiesContext
class ImportImcPersonTest {

    // Passed as a command-line option through DefaultApplicationArguments.
    static final String FILE = "--imc.file=src/test/resources/clo-persons.xml";

    @Autowired
    ImportImcPersonRunner runner;

    @Autowired
    ImportServiceXml importServiceXml;

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    DataSource dataSource;

    TestDatabase db;

    @BeforeEach
    void setUp() {
        db = new TestDatabase(dataSource, configWhois);
        db.reset();
    }

    // The current revision is the one with no delete date; queryForObject fails if there is not
    // exactly one.
    private String currentRevision(long personId) {
        return db.imw.queryForObject("select r.data from imw_rev r join imc_person p on p.entity_id = r.entity_id"
            + " where p.id = ? and r.delete_date is null", String.class, personId);
    }

    private long count(String sql) {
        return db.imw.queryForObject(sql, Long.class);
    }

    @Test
    void importsPersonsOfMarcFileAsEntitiesWithRevisions() throws Exception {
        runner.run(new DefaultApplicationArguments(FILE));

        // The two persons of the file keep their record ids, 101 and 202, as imc_person ids.
        assertThat(db.imw.queryForList("select id from imc_person order by id", Long.class)).containsExactly(101L, 202L);
        assertThat(db.imw.queryForList("select distinct state from imw_entity", String.class)).containsExactly("OK");
        assertThat(count("select count(*) from imw_rev")).isEqualTo(2);
        assertThat(count("select count(*) from elza_queue")).isEqualTo(2);
        String capek = currentRevision(101);
        // Validation throws on any schema error, failing the test.
        importServiceXml.schemaCam.newValidator().validate(new StreamSource(new StringReader(capek)));
        // The fragments show the date mapping: a birth known to the year spans 1890-01-01 to
        // 1890-12-31 with format Y, a death known to the month spans 1938-12-01 to 1938-12-31 with
        // format YM, and several birth dates follow the place.
        assertThat(capek).contains("<value>Čapek</value>", "<value>Karel</value>", "NT_ACTUAL", "1890-1938",
            "<spec>CLO_ID</spec>", "<value>101</value>",
            "<value>PhDr., čestný doktor Univerzity Karlovy a člen Aka</value>",
            "<t>CRE_DATE</t>", "<f>1890-01-01</f>", "<to>1890-12-31</to>", "<fmt>Y</fmt>",
            "Malé Svatoňovice; 1890, 18900109",
            "<t>EXT_DATE</t>", "<f>1938-12-01</f>", "<to>1938-12-31</to>", "<fmt>YM</fmt>", "<value>Praha</value>",
            "<value>K.</value>", "<spec>Zkratka</spec>", "další typ formy jména: Podpis, další způsob zápisu: K. Č.",
            "Spisovatel, dramatik a novinář.", "Heslo Karel Čapek.");
        // The second person has no dates, so neither event part is written.
        assertThat(currentRevision(202)).contains("<value>Němcová</value>", "<value>Božena</value>")
            .doesNotContain("CRE_DATE", "EXT_DATE");
        // The full name is stored lower-cased with the whole description, while the revision holds
        // it shortened.
        assertThat(db.imw.queryForObject("select full_name from imw_entity e join imc_person p on p.entity_id = e.entity_id"
            + " where p.id = 101", String.class))
            .isEqualTo("čapek, karel, phdr., čestný doktor univerzity karlovy a člen akademie (1890-1938)");

        // A second run adds a new current revision per entity and marks the old one deleted
        // instead of creating entities, giving two live and two deleted revisions.
        runner.run(new DefaultApplicationArguments(FILE));
        assertThat(count("select count(*) from imw_entity")).isEqualTo(2);
        assertThat(count("select count(*) from imw_rev where delete_date is null")).isEqualTo(2);
        assertThat(count("select count(*) from imw_rev where delete_date is not null")).isEqualTo(2);
    }

    @Test
    void reimportStoresOnlyReloadPersonsAndNothingWhenThereIsNone() throws Exception {
        runner.run(new DefaultApplicationArguments(FILE));
        // Only the second person is set to RELOAD.
        db.imw.update("update imw_entity set state = 'RELOAD' where entity_id = (select entity_id from imc_person where id = 202)");

        // With --imc.reimport only the RELOAD entity gets a new revision, and its state returns to
        // OK.
        runner.run(new DefaultApplicationArguments(FILE, "--imc.reimport"));
        assertThat(db.imw.queryForList("select p.id from imw_rev r join imc_person p on p.entity_id = r.entity_id"
            + " where r.delete_date is not null", Long.class)).containsExactly(202L);
        assertThat(db.imw.queryForList("select distinct state from imw_entity", String.class)).containsExactly("OK");

        // With no RELOAD entity left, nothing is stored: the three revisions are the first two
        // plus the reload.
        runner.run(new DefaultApplicationArguments(FILE, "--imc.reimport"));
        assertThat(count("select count(*) from imw_rev")).isEqualTo(3);
    }

    @Test
    void missingFileFailsAndStoresNothing() {
        // A missing file ends in an IOException before any entity is stored.
        assertThatThrownBy(() -> runner.run(new DefaultApplicationArguments("--imc.file=target/no-such-file.xml")))
            .isInstanceOf(IOException.class);
        assertThat(count("select count(*) from imw_entity")).isZero();
    }

    @Test
    void placeAndDatesListDatesOnlyWhenThereAreSeveral() {
        // A single date leaves only the place; with several, all dates follow a semicolon,
        // separated by commas.
        assertThat(ImportImcPersonService.placeAndDatesToString("Praha", List.of("1890"))).isEqualTo("Praha");
        assertThat(ImportImcPersonService.placeAndDatesToString("Praha", List.of("1890", "18900109")))
            .isEqualTo("Praha; 1890, 18900109");
    }
}
