/*
 * ActiveJDBC model for the log_record table; its attributes come from the table's columns.
 */
package com.evnovex.imwhooser.domain.datainput;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table(value = "log_record")
public class LogRecord
        extends Model {
}
