/*
 * Stand-in for the ELZA server (profile "stubs", served by the program's own web server): the SOAP
 * ImportService and FundService under /services and the REST login and fund search under /api.
 * It keeps what it receives in memory and logs it. An import must name the scope configured under
 * elza.scope and hold CAM XML valid against the CAM schema, else it fails with a
 * CoreServiceException; the REST calls accept the credentials under elza.username and
 * elza.password.
 */
package com.evnovex.imwhooser.stubs;

import com.evnovex.imwhooser.services.ImportServiceXml;

import cz.tacr.cam.schema.cam.Entities;
import cz.tacr.cam.schema.cam.Entity;
import cz.tacr.elza.controller.vo.FindFundsResult;
import cz.tacr.elza.controller.vo.SearchParams;
import cz.tacr.elza.ws.core.v1.CoreServiceException;
import cz.tacr.elza.ws.core.v1.FundService;
import cz.tacr.elza.ws.core.v1.ImportService;
import cz.tacr.elza.ws.types.v1.ErrorDescription;
import cz.tacr.elza.ws.types.v1.Fund;
import cz.tacr.elza.ws.types.v1.ImportRequest;
import cz.tacr.elza.ws.types.v1.RequestStatus;
import cz.tacr.elza.ws.types.v1.RequestStatusInfo;

import jakarta.annotation.PostConstruct;
import jakarta.jws.WebService;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Publishes the two inner SOAP classes on the CXF bus once the bean is built, at /ImportService
 * and /FundService, so they share the imports and funds maps with the REST methods and with
 * callers of getImports and getFunds, which return those very maps. A successful login stores the
 * user in a new or existing HTTP session; a fund search without a session holding that attribute
 * gets 401, and otherwise reports only how many stored funds match both institution identifier and
 * fund number exactly, null matching null. A repeated import request id replaces the earlier uuid
 * list, and updateFund throws IllegalArgumentException for a uuid not created first.
 */
@RestController
@Profile("stubs")
public class ElzaStandIn {

    static final Logger log = LoggerFactory.getLogger(ElzaStandIn.class);

    private static final String SESSION_USER = "elzaUser";

    /**
     * Entity uuids of each import, by request id.
     */
    private final Map<String, List<String>> imports = new ConcurrentHashMap<>();

    /**
     * Funds by uuid.
     */
    private final Map<String, Fund> funds = new ConcurrentHashMap<>();

    @Autowired
    Bus bus;

    @Autowired
    ImportServiceXml importServiceXml;

    @Value("${elza.scope}")
    String scope;

    @Value("${elza.username}")
    String username;

    @Value("${elza.password}")
    String password;

    @PostConstruct
    void publish() {
        new EndpointImpl(bus, new ImportServiceStandIn()).publish("/ImportService");
        new EndpointImpl(bus, new FundServiceStandIn()).publish("/FundService");
    }

    public Map<String, List<String>> getImports() {
        return imports;
    }

    public Map<String, Fund> getFunds() {
        return funds;
    }

    @PostMapping("/api/login")
    public ResponseEntity<Void> login(@RequestParam String username, @RequestParam String password,
            HttpServletRequest request) {
        if (!this.username.equals(username) || !this.password.equals(password)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        request.getSession(true).setAttribute(SESSION_USER, username);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/api/funds/search")
    public ResponseEntity<FindFundsResult> searchFunds(@RequestBody SearchParams params, HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session == null || session.getAttribute(SESSION_USER) == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        FindFundsResult result = new FindFundsResult();
        result.setTotalCount((int) funds.values().stream()
            .filter(f -> Objects.equals(f.getInstitutionIdentifier(), params.getInstitutionIdentifier())
                && Objects.equals(f.getFundNumber(), params.getFundNumber()))
            .count());
        return ResponseEntity.ok(result);
    }

    private static CoreServiceException fault(String userMessage, String detail) {
        ErrorDescription description = new ErrorDescription();
        description.setUserMessage(userMessage);
        description.setDetail(detail);
        return new CoreServiceException(userMessage, description);
    }

    @WebService(endpointInterface = "cz.tacr.elza.ws.core.v1.ImportService", serviceName = "CoreService",
        portName = "ImportService", targetNamespace = "http://elza.tacr.cz/ws/core/v1")
    class ImportServiceStandIn implements ImportService {

        @Override
        public void importData(ImportRequest request) throws CoreServiceException {
            String primaryScope = request.getDisposition().getPrimaryScope();
            if (!scope.equals(primaryScope)) {
                throw fault("Import refused", "Unknown scope: " + primaryScope);
            }
            List<Entity> entities;
            try {
                Unmarshaller unmarshaller = importServiceXml.camXmlContext.createUnmarshaller();
                unmarshaller.setSchema(importServiceXml.schemaCam);
                Object root = ((JAXBElement<?>) unmarshaller.unmarshal(request.getBinData().getInputStream())).getValue();
                entities = root instanceof Entities list ? list.getList() : List.of((Entity) root);
            } catch (JAXBException | IOException e) {
                throw fault("Invalid import data", String.valueOf(e.getCause() == null ? e : e.getCause()));
            }
            List<String> uuids = entities.stream().map(Entity::getEuid).toList();
            imports.put(request.getRequestId(), uuids);
            log.info("ELZA stand-in: import {} of entities {}", request.getRequestId(), uuids);
        }

        @Override
        public RequestStatusInfo getImportStatus(String requestId) {
            RequestStatusInfo info = new RequestStatusInfo();
            info.setStatus(imports.containsKey(requestId) ? RequestStatus.OK : RequestStatus.NOT_EXISTS);
            return info;
        }
    }

    @WebService(endpointInterface = "cz.tacr.elza.ws.core.v1.FundService", serviceName = "CoreService",
        portName = "FundService", targetNamespace = "http://elza.tacr.cz/ws/core/v1")
    class FundServiceStandIn implements FundService {

        @Override
        public void createFund(Fund fund) {
            funds.put(fund.getUuid(), fund);
            log.info("ELZA stand-in: created fund {} '{}'", fund.getUuid(), fund.getFundName());
        }

        @Override
        public void updateFund(Fund fund) {
            if (funds.replace(fund.getUuid(), fund) == null) {
                throw new IllegalArgumentException("Unknown fund " + fund.getUuid());
            }
            log.info("ELZA stand-in: updated fund {} '{}'", fund.getUuid(), fund.getFundName());
        }
    }
}
