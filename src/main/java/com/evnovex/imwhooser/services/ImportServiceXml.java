/*
 * Builds the JAXB context and the CAM 2019 schema once at startup and shares them with
 * MergeEntities. writeElement first normalises and length-checks the string items of a CAM Entity,
 * then marshals it to schema-validated, pretty-printed UTF-8 XML. Some item types are shortened,
 * and the full original value is added to a note item of the same part. Also provides
 * ImportContext as a prototype bean, a new instance per lookup.
 */
package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.config.ConfigLogging;
import com.evnovex.imwhooser.services.importer.ImportContext;
import com.evnovex.imwhooser.services.sender.MergeEntities;
import com.evnovex.imwhooser.xml.CamXmlBuilder;
import com.evnovex.imwhooser.xml.XMLUtils;

import cz.tacr.cam.schema.cam.Entity;
import cz.tacr.cam.schema.cam.ItemString;
import cz.tacr.cam.schema.cam.ObjectFactory;
import cz.tacr.cam.schema.cam.Part;
import cz.tacr.cam.schema.cam.StringXml;

import jakarta.annotation.PostConstruct;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.StringWriter;
import java.io.Writer;
import java.text.Normalizer;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.xml.sax.SAXException;

@Configuration
public class ImportServiceXml {
    final static Logger log = LoggerFactory.getLogger(ImportServiceXml.class);

    /**
     * Shared by all callers; a Marshaller is created per call because JAXB marshallers are not
     * thread-safe.
     */
    public JAXBContext camXmlContext;

    public Schema schemaCam;

    @Autowired
    ConfigLogging configLogging;

    // Pri startu vytvori potrebne objekty pro praci s XML a validaci
    @PostConstruct
    public void init() {
        try {
            camXmlContext = JAXBContext.newInstance(ObjectFactory.class);
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // The schema is read from the classpath; a JAXB or schema error is rethrown as
            // RuntimeException, which stops bean creation.
            StreamSource stream = new StreamSource(this.getClass().getResourceAsStream("/schema/cam-2019.xsd"));
            schemaCam = schemaFactory.newSchema(stream);
        } catch (JAXBException | SAXException e) {
            log.error("Fail to create JAXBContext and/or Schema.", e);
            throw new RuntimeException(e);
        }
        // Must run after both objects exist, since MergeEntities receives the same context and
        // schema.
        MergeEntities.init(camXmlContext, schemaCam);
    }

    @Bean
    @Scope(value = "prototype")
    public ImportContext getImportContext() {
        return new ImportContext();
    }

    // Prevede entitu na Xml formatovany String
    public String writeElement(Entity element) {
        log.debug("Write element {} to String", element);
        // Changes the entity in place before marshalling and may throw IllegalStateException on an
        // over-long value.
        checklStringLengthAndNormalize(element);
        Writer writer = new StringWriter();
        ObjectFactory objectFactory = new ObjectFactory();
        try {
            Marshaller jaxbMarshaller = camXmlContext.createMarshaller();
            // output pretty printed
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

            // Output is validated against the schema, so an invalid entity ends in a
            // JAXBException, rethrown as RuntimeException.
            jaxbMarshaller.setSchema(schemaCam);

            jaxbMarshaller.marshal(objectFactory.createEnt(element), writer);
        } catch (JAXBException e) {
            log.error("Fail to create XML.", e);
            throw new RuntimeException(e);
        }
        // The full XML is logged only when XML logging is switched on.
        if (configLogging.isLoggingXml()) {
            log.debug(writer.toString());
        }
        return writer.toString();
    }

    // Normalizuje textove hodnoty (NFC), zkracuje nebo kontroluje jejich delku
    // a puvodni dlouhe oznaceni prida do poznamky
    private void checklStringLengthAndNormalize(Entity element) {
        for (Part part : element.getPrts().getList()) {
            ItemString noteElem = null;
            String appendNote = null;
            // For each part, the full texts of over-long minor names are collected in appendNote,
            // and the last NOTE item seen is kept.
            for (Object item : part.getItms().getItems()) {
                if (item instanceof ItemString) {
                    var itemString = (ItemString)item;
                    // Normalising to NFC first means lengths are counted on composed characters.
                    itemString.setValue(new StringXml(Normalizer.normalize(itemString.getValue().getValue(), Normalizer.Form.NFC)));
                    String value = itemString.getValue().getValue(); 
                    String t = itemString.getT().getValue();
                    // A limit of 0 means no hard check for this type.
                    int limit = 0;
                    switch (t) {
                    case "NM_MAIN":
                        // Main names and brief descriptions are not shortened; anything over 250
                        // characters fails the whole write.
                        limit = 250;
                        break;
                    case "NM_MINOR":
                        if (value != null && value.length() > 250) {
                            if (appendNote==null) {
                                appendNote = "původní úplné označení: " + value;                                
                            } else {
                                appendNote += ", původní úplné označení: " + value;                                                                
                            }                                
                            // Example: a 300-character name becomes the first 30 characters,
                            // "...", then the last 214 characters, 247 in all.
                            value = value.substring(0, 30) + "..." + value.substring(value.length() - 250 + 36);
                            itemString.setValue(new StringXml(value));
                        }
                        break;
                    case "BRIEF_DESC":
                        limit = 250;
                        break;
                    case "NM_DEGREE_PRE":
                    case "NM_DEGREE_POST":
                        if (value != null && value.length() > 50) {
                            // Keeps 47 characters plus "...", exactly 50.
                            value = value.substring(0, 47) + "...";
                            itemString.setValue(new StringXml(value));
                        }
                        break;
                    case "NM_SUP_CHRO":
                    case "NM_SUP_GEN":
                        limit = 50;
                        break;
                    case "NOTE":
                        // If a part has several NOTE items, the last one receives the appended
                        // text.
                        noteElem = itemString; 
                        break;
                    }
                    // Example: an NM_SUP_GEN value of 60 characters exceeds 50 and throws.
                    if (limit>0 && value != null && value.length() > limit) {
                        String msg = String.format("The length %s exceeds the allowed size %d, value:%s", t, limit, value);
                        log.error(msg);
                        throw new IllegalStateException(msg);
                    }
                }
            }
            // Notes are added only after the item loop, so the list is not changed while it is
            // being iterated and the position of NOTE does not matter.
            if (appendNote!=null) {
                if (noteElem == null) {
                    part.getItms().getItems().add(XMLUtils.createItemString(CamXmlBuilder.factory,"NOTE", appendNote));
                } else {
                    // The existing note text is kept and the original names follow after ", ".
                    noteElem.getValue().setValue(noteElem.getValue().getValue()+", "+appendNote);
                }
            }
        }
    }
}
