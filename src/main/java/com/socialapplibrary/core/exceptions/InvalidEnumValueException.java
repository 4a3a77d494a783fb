package com.socialapplibrary.core.exceptions;

/**
 * Thrown when a stored or requested value names no constant of an enum.
 */
public class InvalidEnumValueException extends Exception {

    public InvalidEnumValueException(String value, Class<?> enumClass) {
        // For example, Enemy and ViewPrivacy give: "Enemy" is not a value of ViewPrivacy.
        super("\"" + value + "\" is not a value of " + enumClass.getSimpleName());
    }
}
