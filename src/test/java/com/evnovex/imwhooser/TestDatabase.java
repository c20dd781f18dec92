/*
 * Gives tests direct JDBC access to both databases the program reads and writes, and a reset that
 * empties them so each test starts from a known state.
 */
package com.evnovex.imwhooser;

import com.evnovex.imwhooser.config.ConfigWhois;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The program's test database and the WHOIS stand-in database, emptied before each test.
 */
public class TestDatabase {

    public final JdbcTemplate imw;

    public final JdbcTemplate whois;

    public TestDatabase(DataSource dataSource, ConfigWhois configWhois) {
        imw = new JdbcTemplate(dataSource);
        whois = new JdbcTemplate(new DriverManagerDataSource(configWhois.getUrl(), configWhois.getUsername(),
            configWhois.getPassword()));
    }

    public void reset() {
        // restart identity resets the sequences behind identity columns, so generated ids start
        // over in every test; cascade also empties any table whose foreign keys reference these.
        imw.execute("truncate imw_entity, imw_org_jednotka, imw_person, imc_person, imw_state, imw_rev, pv_fund,"
            + " elza_queue, imw_property restart identity cascade");
        whois.execute("truncate w2_org_jednotka, w2_per_osoba, w2_rel_funkce, ve_vztah_typ, ve_rel_souvislost,"
            + " log_record, log_w2_per_osoba cascade");
    }
}
