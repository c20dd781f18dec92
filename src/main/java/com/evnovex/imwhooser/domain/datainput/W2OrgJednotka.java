package com.evnovex.imwhooser.domain.datainput;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

/**
 * ActiveJDBC model. Attributes come from w2_org_jednotka metadata at runtime, not from declared fields.
 */
@Table(value = "w2_org_jednotka")
public class W2OrgJednotka
        extends Model {
}
