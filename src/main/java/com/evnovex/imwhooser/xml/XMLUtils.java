package com.evnovex.imwhooser.xml;

import cz.tacr.cam.schema.cam.CodeXml;
import cz.tacr.cam.schema.cam.ItemString;
import cz.tacr.cam.schema.cam.ObjectFactory;
import cz.tacr.cam.schema.cam.StringXml;

/**
 * Helpers for the items of CAM XML.
 */
public class XMLUtils {

    /**
     * A text item of the given item type.
     */
    public static ItemString createItemString(ObjectFactory factory, String type, String value) {
        ItemString item = factory.createItemString();
        item.setT(new CodeXml(type));
        item.setValue(new StringXml(value));
        return item;
    }
}
