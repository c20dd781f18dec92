/*
 * Fixed set of three action values, with no fields or methods.
 */
package com.evnovex.imwhooser.domain;

public enum ActionEnum {

    CREATE,
    UPDATE,
    DISABLED
}
