package com.evnovex.imwhooser.domain.datainput;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

/**
 * ActiveJDBC model. Attributes come from w2_per_osoba metadata at runtime, not from declared fields.
 */
@Table(value = "w2_per_osoba")
public class W2PerOsoba
        extends Model {
}
