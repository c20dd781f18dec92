/*
 * Boots the whole application on its defined port with peva.processing disabled, fetches the
 * status list over HTTP and checks that it names exactly the two services left running, each in
 * state OK or ERROR.
 */
package com.evnovex.imwhooser;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
    properties = "peva.processing.enabled=false")
@ActiveProfiles({ "stubs", "test" })
@DirtiesContext
class StatusApiTest {

    @Autowired
    TestRestTemplate rest;

    @Test
    void statusListsRunningServicesOnly() {
        List<Map<String, Object>> states = rest.getForObject("/api/status", List.class);

        // containsExactlyInAnyOrder fails on any extra entry, so a disabled service that still
        // reported a status would break this check.
        assertThat(states).extracting(s -> s.get("name")).containsExactlyInAnyOrder("WHOIS", "ELZA");
        assertThat(states).allSatisfy(s -> assertThat(s.get("state")).isIn("OK", "ERROR"));
    }
}
