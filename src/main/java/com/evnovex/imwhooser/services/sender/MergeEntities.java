package com.evnovex.imwhooser.services.sender;

import jakarta.xml.bind.JAXBContext;

import java.io.OutputStream;
import java.util.List;

import javax.xml.validation.Schema;

/**
 * Merges the CAM XML of several entity revisions into one CAM document.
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
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }
}
