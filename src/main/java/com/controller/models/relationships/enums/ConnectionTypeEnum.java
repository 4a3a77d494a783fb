/*
 * Declares the three allowed connection states as a closed enum.
 */
package com.controller.models.relationships.enums;

public enum ConnectionTypeEnum {
    Friend,
    Blocked,
    Pending;
}
