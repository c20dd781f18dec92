/*
 * Reads MARC21 XML person records into ImcOsobaImport objects and stores each one as a new
 * revision of a person entity. importFile streams the file through a listener that builds one
 * TagProcessor per record and turns it into an import object when the record ends. saveTo loads
 * the existing ImcPerson rows first and creates any that are missing, then marks each entity OK.
 * It hands EntityDataService a lower-cased full name and a callback that builds the CAM XML with
 * createXml. getReimportPersons narrows a list to the persons the repository reports for reload.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.common.ObjectListIterator;
import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityState;
import com.evnovex.imwhooser.domain.EntityType;
import com.evnovex.imwhooser.domain.ImcPerson;
import com.evnovex.imwhooser.repository.EntityDataRepository;
import com.evnovex.imwhooser.repository.ImcPersonRepository;
import com.evnovex.imwhooser.services.dataprepare.DateUtils;
import com.evnovex.imwhooser.services.dataprepare.EntityInfo;
import com.evnovex.imwhooser.services.dataprepare.MainMinorType;
import com.evnovex.imwhooser.services.dataprepare.clo.ImcOsobaImport;
import com.evnovex.imwhooser.services.dataprepare.tagprocessor.TagProcessor;
import com.evnovex.imwhooser.xml.CamXmlBuilder;

import cz.tacr.cam.schema.cam.EntityRecordState;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.xbib.marc.Marc;
import org.xbib.marc.MarcField;
import org.xbib.marc.MarcFieldAdapter;
import org.xbib.marc.MarcListener;

@Service
public class ImportImcPersonService {

    final static Logger log = LoggerFactory.getLogger(ImportImcPersonService.class);

    @Autowired
    ImportServiceXml importService;

    @Autowired
    EntityDataService entityDataService;

    @Autowired
    ImcPersonRepository personRepository;

    @Autowired
    EntityDataRepository entityDataRepository;

    /**
     * Returns the persons in the order their records appear in the file, or an empty list when the
     * file holds no records; the method works only if the parser calls beginRecord before the
     * field and endRecord callbacks of the same record.
     */
    public List<ImcOsobaImport> importFile(Path file) throws IOException {
        List<ImcOsobaImport> persons = new ArrayList<>();
        // The anonymous listener adds to the enclosing persons list; tag holds the state of the
        // record being read.
        MarcListener marcListener = new MarcFieldAdapter() {
            TagProcessor tag;

            @Override
            public void beginCollection() {
                log.debug("beginCollection");
            }

            @Override
            public void endCollection() {
                log.debug("endCollection");
            }

            @Override
            public void leader(String label) {
                log.debug("leader={}", label);
            }

            @Override
            public void beginRecord(String format, String type) {
                // A fresh processor per record keeps values from one record out of the next.
                tag = new TagProcessor();
                log.debug("begin Record {} {}", format, type);
            }

            @Override
            public void endRecord() {
                ImcOsobaImport person = new ImcOsobaImport();
                person.setId(tag.getId());
                // The name's minor part is the given name and its main part the surname; the same
                // split is used for the other names in createXml.
                person.setJmeno(tag.getMainMinorType().getMinor());
                person.setPrijmeni(tag.getMainMinorType().getMain());
                person.setTypJmena(tag.getMainMinorType().getType());
                person.setDatumNarozeni(tag.getDateOfBirth());
                person.setDatumUmrti(tag.getDateOfDeath());
                person.setMistoNarozeni(tag.getPlacesOfBirth());
                person.setMistoUmrti(tag.getPlacesOfDeath());
                person.setTitulyPred(tag.getTitles());
                person.setOstatniJmena(tag.getOtherNames());
                person.setStrucnaChar(tag.getBriefDesc());
                persons.add(person);
                log.debug("Added record id={}", person.getId());
            }

            @Override
            public void field(MarcField field) {
                tag.process(field);

                log.debug("field tag={}", field.getTag());
            }
        };
        // Parsing runs synchronously inside the try block, so persons is complete when the stream
        // is closed.
        try (FileInputStream fis = new FileInputStream(file.toFile())) {
            Marc.MarcXmlReader xmlReader = Marc.builder()
                .setFormat("MARC21")
                .setInputStream(fis)
                .setMarcListener(marcListener)
                .build()
                .xmlReader();
            xmlReader.parse();
        }

        log.info("Read file {}", file);

        return persons;
    }

    /**
     * Null or empty input returns at once; otherwise all existing persons are looked up before any
     * is written.
     */
    public void saveTo(List<ImcOsobaImport> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Ids are queried in chunks of at most 1000, e.g. 2500 records give queries of 1000, 1000
        // and 500 ids.
        List<List<ImcOsobaImport>> inputBatches = ListUtils.partition(data, 1000);
        Map<Long, ImcPerson> personMap = new HashMap<>();
        for (List<ImcOsobaImport> inputBatch : inputBatches) {
            List<Long> ids = inputBatch
                .stream()
                .map(p -> p.getId().longValue())
                .collect(Collectors.toList());
            List<ImcPerson> persons = personRepository.getByIds(ids);
            for (ImcPerson person : persons) {
                personMap.put(person.getId(), person);
            }
            log.debug("Loaded {} persons from DB", persons.size());
        }
        log.debug("All curent persons loaded from DB");
        for (ImcOsobaImport osoba : data) {
            ImcPerson person = personMap.get(osoba.getId().longValue());
            if (person == null) {
                person = createPersonEntity(osoba.getId().longValue());
                // Putting the new person into the map makes a repeated id later in the same data
                // reuse this entity instead of creating a second one.
                personMap.put(osoba.getId().longValue(), person);
            }
            EntityData entityData = Objects.requireNonNull(person).getEntityData();
            // Every saved record gets a fresh timestamp, any earlier error cleared and state OK.
            entityData.setLastUpdate(Timestamp.valueOf(LocalDateTime.now()));
            entityData.setError(null);
            entityData.setState(EntityState.OK);
            // This must happen before the revision is saved, because createXml reads the entity id
            // and uuid from the import object.
            osoba.setEntity(new EntityInfo(entityData.getId(), entityData.getUuid()));
            // The lambda defers building the XML until the service supplies the revision uuid, and
            // it reads diff from the entity data at that moment.
            entityDataService.saveNewRevData(entityData, createFullName(osoba), revUuid -> {
                return createXml(osoba, revUuid, entityData.getDiff());
            }, true);
        }
        entityDataRepository.flush();
        personRepository.flush();
    }

    /**
     * For example, surname "Novák", given name "Jan" and titles "PhDr." give "novák, jan, phdr.
     * (…)", with the bracket holding the years that DateUtils derives from the birth start and
     * death end.
     */
    private String createFullName(ImcOsobaImport osoba) {
        String fullName =
            osoba.getPrijmeni()
            + ", " + osoba.getJmeno()
            + (osoba.getTitulyPred() == null ? "" : ", " + osoba.getTitulyPred())
            + String.format(" (%s)", 
                DateUtils.intervalDatesToIntervalYears(osoba.getDatumNarozeniFrom(), osoba.getDatumUmrtiTo()));
        return fullName.toLowerCase();
    }

    /**
     * Creates empty PERSON entity data, attaches it to a new ImcPerson with the given id and
     * returns the saved instance.
     */
    private ImcPerson createPersonEntity(long id) {
        EntityData entityData = entityDataService.createEmptyEntityData(EntityType.PERSON);
        ImcPerson person = new ImcPerson();
        person.setId(id);
        person.setEntityData(entityData);
        return personRepository.save(person);
    }

    /**
     * Ids are first deduplicated into a set, then passed to getReloadByIds in groups through
     * ObjectListIterator with a group size of 32767. The result keeps the input order and returns
     * null rather than an empty list when no person matches, so callers must check for null.
     */
    public List<ImcOsobaImport> getReimportPersons(List<ImcOsobaImport> persons) {
        Set<Long> ids = persons.stream().map(p -> p.getId().longValue()).collect(Collectors.toSet());
        List<ImcPerson> reimportPersons = new ArrayList<>();
        ObjectListIterator<Long> idsIterator = new ObjectListIterator<>(32767, ids);
        while(idsIterator.hasNext()) {
            reimportPersons.addAll(personRepository.getReloadByIds(idsIterator.next()));
        }
        if (!CollectionUtils.isEmpty(reimportPersons)) {
            Set<Long> reimportIds = reimportPersons.stream().map(p -> p.getId()).collect(Collectors.toSet());
            return persons.stream().filter(p -> reimportIds.contains(p.getId().longValue())).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * The prefix is kept only when it is not blank, and the dates are added only when there are at
     * least two. ("Praha", ["1900", "1901"]) gives "Praha; 1900, 1901", ("Praha", ["1900"]) gives
     * "Praha", and (null, null) gives "".
     */
    public static String placeAndDatesToString(String prefix, List<String> dates) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(prefix)) {
            sb.append(prefix);
        }
        if (dates != null && dates.size() > 1) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            for (int i = 0; i < dates.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(dates.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Requires getEntity to be set, as saveTo does; the record is built as a new PERSON_INDIVIDUAL
     * entity.
     */
    public String createXml(ImcOsobaImport person, UUID revUuid, Integer diff) {
        CamXmlBuilder builder = new CamXmlBuilder(
            person.getEntity().getId(),
            EntityRecordState.ERS_NEW,
            "PERSON_INDIVIDUAL",
            person.getEntity().getUuid(),
            revUuid);

        String titulyPred = person.getTitulyPred();
        // Titles are cut to 50 characters, and both the original and the shortened text are logged
        // under NM_DEGREE_PRE.
        if (titulyPred != null && titulyPred.length() > 50) {
            titulyPred = titulyPred.substring(0, 50);
            log.error("id={}, provedeno zkrácení {}, původní označení: {}, zkrácené označení: {}", person.getId(), "NM_DEGREE_PRE", person.getTitulyPred(), titulyPred);
        }
        builder.addPtName(person.getPrijmeni(), person.getJmeno(), person.getTypJmena(), titulyPred,
            null, person.getDatumNarozeniFrom(), person.getDatumUmrtiTo(), diff);
        builder.addPtIdent("CLO_ID", person.getId().toString());

        // A birth event is written only when the birth interval has a start; death follows the
        // same rule below.
        if (person.getDatumNarozeniFrom() != null) {
            builder.addPtEventBirth(
                person.getDatumNarozeniFrom(),
                person.getFmtNarozeni(),
                person.getDatumNarozeniTo(),
                placeAndDatesToString(person.getMistoNarozeni(), person.getDataNarozeniSrc()));
        }
        if (person.getDatumUmrtiFrom() != null) {
            builder.addPtEventDeath(
                person.getDatumUmrtiFrom(),
                person.getFmtUmrti(),
                person.getDatumUmrtiTo(),
                placeAndDatesToString(person.getMistoUmrti(), person.getDataUmrtiSrc()));
        }

        if (!CollectionUtils.isEmpty(person.getOstatniJmena())) {
            for (MainMinorType name : person.getOstatniJmena()) {
                String note = null;
                String noteTypes = name.getNoteTypes();
                String noteNames = name.getNoteNames();
                // The note names the extra name-form types, the extra spellings, or both; with
                // neither it stays null.
                if (noteTypes != null || noteNames != null) {
                    if (noteNames == null) {
                        note = String.format("další typ formy jména: %s", noteTypes);
                    } else if (noteTypes == null) {
                        note = String.format("další způsob zápisu: %s", noteNames);
                    } else {
                        note = String.format("další typ formy jména: %s, další způsob zápisu: %s", noteTypes, noteNames);
                    }
                }
                builder.addPtName(
                    name.getMain(),
                    name.getMinor(),
                    name.getTypes(),
                    note);
            }
        }

        // The headword is "Jan Novák", or just the surname when there is no given name.
        String heslo = person.getJmeno() == null ?
            person.getPrijmeni() :
            String.join(" ", person.getJmeno(), person.getPrijmeni());
        String zdrojoveInfo =
            String.format(
                "Česká literární bibliografie." +
                " Databáze České literární osobnosti. Heslo %s. Ústav pro českou literaturu AV ČR, v. v. i." +
                " Načteno dne %s",
                heslo,
                DateUtils.localDateToString(LocalDate.now()));

        String strucnaChar = person.getStrucnaChar();
        // The brief description is cut to 250 characters and logged under BRIEF_DESC.
        if (strucnaChar != null && strucnaChar.length() > 250) {
            strucnaChar = strucnaChar.substring(0, 250);
            log.error("id={}, provedeno zkrácení {}, původní označení: {}, zkrácené označení: {}", person.getId(), "BRIEF_DESC", person.getStrucnaChar(), strucnaChar);
        }
        builder.addPtBody(person.getPohlavi(), strucnaChar, zdrojoveInfo);

        return importService.writeElement(builder.build().getValue());
    }
}
