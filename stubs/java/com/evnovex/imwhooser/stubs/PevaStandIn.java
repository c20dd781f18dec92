/*
 * Stand-in for the PEvA server (profile "stubs", served by the program's own web server at
 * /services/peva). It serves the NAD sheets of the data file named by stubs.peva.data-file, a
 * ListNadSheetResponse document in PEvA's own message format (its count and searchAfter are not
 * read). The file is read at each call; every sheet counts as updated at the file's modification
 * time. listNadSheet pages the sheets by id after the searchAfter cursor, keeps those updated
 * after updatedAfter (a time without a zone is UTC) and reports their total count; getNadSheet
 * returns one sheet and fails for an unknown id.
 */
package com.evnovex.imwhooser.stubs;

import https.portal_nacr_cz.peva.GetNadSheetRequest;
import https.portal_nacr_cz.peva.GetNadSheetResponse;
import https.portal_nacr_cz.peva.ListNadSheetRequest;
import https.portal_nacr_cz.peva.ListNadSheetResponse;
import https.portal_nacr_cz.peva.NadPrimarySheet;
import https.portal_nacr_cz.peva.NadSheet;
import https.portal_nacr_cz.peva.NadSheetList;
import https.portal_nacr_cz.peva.NadSubsheet;
import https.portal_nacr_cz.peva.PEvA;

import jakarta.annotation.PostConstruct;
import jakarta.jws.WebService;
import jakarta.xml.bind.JAXB;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class PevaStandIn {

    static final Logger log = LoggerFactory.getLogger(PevaStandIn.class);

    @Autowired
    Bus bus;

    @Value("${stubs.peva.data-file}")
    Path dataFile;

    @PostConstruct
    void publish() {
        new EndpointImpl(bus, new PevaService()).publish("/peva");
    }

    private List<NadSheet> readSheets() {
        return JAXB.unmarshal(dataFile.toFile(), ListNadSheetResponse.class).getItems().getNadPrimarySheetOrNadSubsheet()
            .stream()
            .sorted(Comparator.comparing(NadSheet::getId))
            .toList();
    }

    private Instant updateTime() {
        try {
            return Files.getLastModifiedTime(dataFile).toInstant();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @WebService(endpointInterface = "https.portal_nacr_cz.peva.PEvA", serviceName = "PEvAService",
        portName = "PEvAPort", targetNamespace = "https://portal.nacr.cz/peva")
    class PevaService implements PEvA {

        @Override
        public ListNadSheetResponse listNadSheet(ListNadSheetRequest request) {
            List<NadSheet> sheets = readSheets();
            XMLGregorianCalendar updatedAfter = request.getUpdatedAfter();
            if (updatedAfter != null) {
                updatedAfter = (XMLGregorianCalendar) updatedAfter.clone();
                if (updatedAfter.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
                    updatedAfter.setTimezone(0);
                }
                if (!updateTime().isAfter(updatedAfter.toGregorianCalendar().toInstant())) {
                    sheets = List.of();
                }
            }
            String searchAfter = request.getSearchAfter();
            List<NadSheet> page = sheets.stream()
                .filter(s -> searchAfter == null || s.getId().compareTo(searchAfter) > 0)
                .limit(request.getSize())
                .toList();
            ListNadSheetResponse response = new ListNadSheetResponse();
            response.setCount(sheets.size());
            response.setSearchAfter(page.isEmpty() ? null : page.get(page.size() - 1).getId());
            response.setItems(new NadSheetList());
            response.getItems().getNadPrimarySheetOrNadSubsheet().addAll(page);
            log.info("PEvA stand-in: {} of {} sheets after {}", page.size(), sheets.size(), searchAfter);
            return response;
        }

        @Override
        public GetNadSheetResponse getNadSheet(GetNadSheetRequest request) {
            NadSheet sheet = readSheets().stream()
                .filter(s -> s.getId().equals(request.getId()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown NAD sheet " + request.getId()));
            GetNadSheetResponse response = new GetNadSheetResponse();
            if (sheet instanceof NadPrimarySheet primary) {
                response.setNadPrimarySheet(primary);
            } else {
                response.setNadSubsheet((NadSubsheet) sheet);
            }
            return response;
        }
    }
}
