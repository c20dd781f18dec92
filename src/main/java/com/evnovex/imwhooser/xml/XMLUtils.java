package com.evnovex.imwhooser.xml;

import cz.tacr.cam.schema.cam.ItemString;
import cz.tacr.cam.schema.cam.ObjectFactory;

public class XMLUtils {

    public static ItemString createItemString(ObjectFactory factory, String type, String value) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }
}
