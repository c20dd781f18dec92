/*
 * Merges CAM entity XML strings into one Entities document written to a stream. init must first
 * set the static JAXB context and schema that every instance shares. merge then reads each string
 * as an Entity and adds it in list order. It wraps the list with the root element from
 * CamXmlBuilder.factory and marshals it as UTF-8.
 */
package com.evnovex.imwhooser.services.sender;

import com.evnovex.imwhooser.xml.CamXmlBuilder;

import cz.tacr.cam.schema.cam.Entities;
import cz.tacr.cam.schema.cam.Entity;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

/**
 * Merges the CAM XML of several entity revisions into one CAM document holding all the entities.
 * Both the revisions read and the document written are checked against the CAM schema.
 */
public class MergeEntities {

    private static JAXBContext jaxbContext;

    private static Schema schema;

    private final List<String> xmlList;

    public static void init(JAXBContext context, Schema camSchema) {
        jaxbContext = context;
        schema = camSchema;
    }

    public MergeEntities(List<String> xmlList) {
        this.xmlList = xmlList;
    }

    public void merge(OutputStream os) {
        try {
            // The unmarshaller and marshaller are made per merge from the shared context, since
            // JAXB marshallers and unmarshallers are not meant to be shared between threads.
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            unmarshaller.setSchema(schema);
            Entities entities = new Entities();
            for (String xml : xmlList) {
                // A revision that fails the schema throws JAXBException, which ends the whole
                // merge. An empty list writes a document with no entities.
                entities.getList().add(unmarshaller.unmarshal(new StreamSource(new StringReader(xml)), Entity.class).getValue());
            }
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setSchema(schema);
            marshaller.marshal(CamXmlBuilder.factory.createEnts(entities), os);
        } catch (JAXBException e) {
            throw new IllegalStateException("Fail to merge entities.", e);
        }
    }
}
