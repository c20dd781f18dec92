/*
 * Drives the fund-sheet import end to end: each test writes a sheet list as XML into the data file
 * the application is pointed at, starts the import, waits with Awaitility until rows appear, and
 * then checks fund rows, queued send actions and the import status. Sending and the WHOIS
 * processing are off, so only the import writes. The update marker row in imw_property is the sign
 * a pass has finished, and its absence after a failed store shows the next pass fetches the same
 * sheets again.
 */
package com.evnovex.imwhooser.peva;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.evnovex.imwhooser.TestDatabase;
import com.evnovex.imwhooser.config.ConfigWhois;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
    "whois.processing.enabled=false", "elza.send.enabled=false", "stubs.peva.data-file=" + PevaImportTest.DATA_FILE })
@ActiveProfiles({ "stubs", "test" })
@DirtiesContext
class PevaImportTest {

    // Kept under target and shared by the annotation's property and writeSheets, so the
    // application and the tests use one file.
    static final String DATA_FILE = "target/peva-test-sheets.xml";

    // Fixed UUIDs so assertions can find rows by their uuid column.
    static final String PRIMARY = "3f7c2a10-5d4e-4b8a-9c61-0a1b2c3d4e5f";

    static final String SUBSHEET = "8b1d4e6f-2a3c-4d5e-8f90-1a2b3c4d5e6f";

    @Autowired
    PevaImport pevaImport;

    @Autowired
    ConfigWhois configWhois;

    @Autowired
    DataSource dataSource;

    TestDatabase db;

    @BeforeEach
    void setUp() {
        // The import is stopped before the tables are emptied, so no pass writes into them during
        // or right after the reset.
        pevaImport.stop();
        db = new TestDatabase(dataSource, configWhois);
        db.reset();
    }

    private static void writeSheets(String... sheets) throws IOException {
        // Each call overwrites the whole file, so the next pass sees only the sheets of the latest
        // call.
        Files.writeString(Path.of(DATA_FILE), "<ListNadSheetResponse xmlns=\"https://portal.nacr.cz/peva\"><count>0</count>"
            + "<items>" + String.join("", sheets) + "</items></ListNadSheetResponse>");
    }

    // The mark is built from the name, so primary(PRIMARY, "Velkostatek", ...) carries mark
    // M-Velkostatek; every primary sheet gets the same institution external id and evidence
    // number.
    private static String primary(String id, String name, String timeRange) {
        return "<nadPrimarySheet><id>" + id + "</id><header><name>" + name + "</name><mark>M-" + name + "</mark>"
            + timeRange + "</header><institution><externalId>221000</externalId></institution>"
            + "<evidenceNumber>18</evidenceNumber></nadPrimarySheet>";
    }

    // Only non-null parts become child elements: timeRange(null, "1900", null, null) gives
    // <timeRange><timeRangeFrom>1900</timeRangeFrom></timeRange>.
    private static String timeRange(String prior, String from, String to, String posterior) {
        return "<timeRange>" + (prior == null ? "" : "<prior>" + prior + "</prior>")
            + (from == null ? "" : "<timeRangeFrom>" + from + "</timeRangeFrom>")
            + (to == null ? "" : "<timeRangeTo>" + to + "</timeRangeTo>")
            + (posterior == null ? "" : "<posterior>" + posterior + "</posterior>") + "</timeRange>";
    }

    // Waits for both the fund count and a marker table holding exactly the update marker; the
    // count alone could be reached before the pass stores its mark.
    private void importAndWait(int funds) {
        pevaImport.start();
        await().atMost(Duration.ofSeconds(30)).until(() -> db.imw.queryForObject("select count(*) from pv_fund", Long.class) == funds
            && db.imw.queryForList("select name from imw_property", String.class).equals(List.of("PEVA_UPDATE_AFTER")));
    }

    @Test
    void importsFundSheetsAndQueuesThem() throws IOException {
        // One primary sheet and one subsheet; the subsheet has no mark, evidence number or time
        // range.
        writeSheets(primary(PRIMARY, "Velkostatek", timeRange(null, "1490", "1948", null)),
            "<nadSubsheet><id>" + SUBSHEET + "</id><header><name>Dodatky</name></header>"
                + "<institution><externalId>221000</externalId></institution></nadSubsheet>");
        importAndWait(2);

        // Descending by name puts the primary sheet (Velkostatek) before the subsheet (Dodatky).
        List<Map<String, Object>> funds = db.imw.queryForList("select uuid::text, fund_name, fund_number, institution_id,"
            + " ruleset_code, date_range, mark from pv_fund order by fund_name desc");
        // The ruleset code is filled in although no sheet carries it, and the range is the from
        // and to years joined: 1490 and 1948 give 1490-1948.
        assertThat(funds.get(0)).containsValues(PRIMARY, "Velkostatek", "18", "221000", "ZP2015", "1490-1948", "M-Velkostatek");
        // A subsheet keeps institution and ruleset but stores null for fund number, date range and
        // mark.
        assertThat(funds.get(1)).containsValues(SUBSHEET, "Dodatky", "221000", "ZP2015")
            .containsEntry("fund_number", null).containsEntry("date_range", null).containsEntry("mark", null);
        // Each new fund is queued once for creation.
        assertThat(db.imw.queryForList("select action from elza_queue", String.class)).containsExactly("CREATE", "CREATE");
        assertThat(pevaImport.getStatus().getState()).isEqualTo("OK");
        assertThat(pevaImport.getStatus().getCount()).isEqualTo(2);

        pevaImport.stop();
        // Passing an empty string as the time range writes no timeRange element at all.
        writeSheets(primary(PRIMARY, "Velkostatek Hluboká", ""));
        pevaImport.start();
        // The marker row already exists from the first pass, so this wait watches for the UPDATE
        // queue entry instead of calling importAndWait.
        await().atMost(Duration.ofSeconds(30))
            .until(() -> db.imw.queryForObject("select count(*) from elza_queue where action = 'UPDATE'", Long.class) == 1);
        assertThat(db.imw.queryForObject("select fund_name from pv_fund where uuid::text = ?", String.class, PRIMARY))
            .isEqualTo("Velkostatek Hluboká");
        // The renamed sheet updated its existing row; no third fund was added.
        assertThat(db.imw.queryForObject("select count(*) from pv_fund", Long.class)).isEqualTo(2);
    }

    @Test
    void writesEachTimeRangeShape() throws IOException {
        // Five primary sheets cover each time range shape: all four parts, only from, only to,
        // only the qualifiers, and none.
        writeSheets(primary("10000000-0000-0000-0000-000000000001", "A", timeRange("asi", "1900", "1950", "nejpozději")),
            primary("10000000-0000-0000-0000-000000000002", "B", timeRange(null, "1900", null, null)),
            primary("10000000-0000-0000-0000-000000000003", "C", timeRange(null, null, "1950", null)),
            primary("10000000-0000-0000-0000-000000000004", "D", timeRange("asi", null, null, "nejpozději")),
            primary("10000000-0000-0000-0000-000000000005", "E", ""));
        importAndWait(5);

        // Ordered by the names A to E to match the sheets: qualifiers wrap the years in
        // parentheses, a single year stands alone, and qualifiers without years or no range leave
        // date_range null, shown as '-'.
        assertThat(db.imw.queryForList("select coalesce(date_range, '-') from pv_fund order by fund_name", String.class))
            .containsExactly("(asi) 1900-1950 (nejpozději)", "1900", "1950", "-", "-");
        assertThat(pevaImport.getStatus().getCount()).isEqualTo(5);
    }

    @Test
    void nextPassRetriesSheetsThatFailedToStore() throws IOException {
        // The middle sheet's id is not a UUID and the last is refused by the constraint added
        // next, so only the first sheet can be stored in this pass.
        writeSheets(primary(PRIMARY, "Velkostatek", ""), primary("fund-without-uuid", "F", ""),
            primary(SUBSHEET, "Dodatky", ""));
        // The check constraint makes the database reject the row named Dodatky, forcing a store
        // failure for that sheet.
        db.imw.execute("alter table pv_fund add constraint pv_fund_test check (fund_name <> 'Dodatky')");
        try {
            pevaImport.start();
            // A count of 1 means exactly one sheet was stored.
            await().atMost(Duration.ofSeconds(30)).until(() -> pevaImport.getStatus().getCount() == 1);
            pevaImport.stop();
        } finally {
            // Dropped in finally so a timed-out wait cannot leave the constraint in place for
            // later tests.
            db.imw.execute("alter table pv_fund drop constraint pv_fund_test");
        }
        // With failed sheets, the pass writes no update marker.
        assertThat(db.imw.queryForList("select name from imw_property", String.class)).isEmpty();

        // With the constraint gone, the next pass stores the subsheet too, reaching two funds; the
        // sheet without a UUID is still not stored.
        pevaImport.start();
        await().atMost(Duration.ofSeconds(30))
            .until(() -> db.imw.queryForObject("select count(*) from pv_fund", Long.class) == 2);
    }

    @Test
    void nextPassFetchesSheetChangedDuringAPass() throws Exception {
        writeSheets(primary(PRIMARY, "Velkostatek", ""));
        // A share lock held in an open transaction blocks the import's inserts and updates on
        // pv_fund while plain selects from other connections still run.
        try (Connection lock = dataSource.getConnection()) {
            lock.setAutoCommit(false);
            lock.createStatement().execute("lock table pv_fund in share mode");
            pevaImport.start();
            // The pass has fetched the sheet and waits to store it.
            await().atMost(Duration.ofSeconds(30)).until(() -> db.imw.queryForObject("select count(*) from pg_stat_activity"
                + " where datname = current_database() and wait_event_type = 'Lock'", Long.class) == 1);
            // The file changes while the blocked pass holds the old version; rollback then
            // releases the lock so that version gets stored.
            writeSheets(primary(PRIMARY, "Velkostatek Hluboká", ""));
            lock.rollback();
        }
        // The pass finishes and writes its update marker even though the sheet changed meanwhile.
        await().atMost(Duration.ofSeconds(30)).until(() -> db.imw.queryForList("select name from imw_property", String.class)
            .equals(List.of("PEVA_UPDATE_AFTER")));
        // The stored name is the one fetched before the change.
        assertThat(db.imw.queryForObject("select fund_name from pv_fund", String.class)).isEqualTo("Velkostatek");

        // A new pass must still pick up the change made during the previous pass, although that
        // pass already stored its marker.
        pevaImport.stop();
        pevaImport.start();
        await().atMost(Duration.ofSeconds(30))
            .until(() -> db.imw.queryForObject("select fund_name from pv_fund", String.class).equals("Velkostatek Hluboká"));
    }

    @Test
    void passFindsOnlySheetsUpdatedAfterTheStoredMark() throws IOException {
        writeSheets(primary(PRIMARY, "Velkostatek", ""));
        // Seeds an update marker an hour ahead and a search marker of 0, so no sheet counts as
        // updated after the mark.
        db.imw.update("insert into imw_property (name, value) values ('PEVA_UPDATE_AFTER', ?), ('PEVA_SEARCH_AFTER', '0')",
            OffsetDateTime.now().plusHours(1).toString());
        pevaImport.start();
        // Two rows were seeded, so one remaining shows the pass ran and removed one of them,
        // storing no fund.
        await().atMost(Duration.ofSeconds(30))
            .until(() -> db.imw.queryForObject("select count(*) from imw_property", Long.class) == 1);
        assertThat(db.imw.queryForObject("select count(*) from pv_fund", Long.class)).isZero();

        pevaImport.stop();
        // Moving the remaining marker an hour into the past lets the next pass find the sheet.
        db.imw.update("update imw_property set value = ?", OffsetDateTime.now().minusHours(1).toString());
        importAndWait(1);
    }
}
