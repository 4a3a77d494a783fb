/*
 * Declares the six allowed event attendance states as a closed enum.
 */
package com.controller.models.relationships.enums;

public enum EventAttendanceTypeEnum {
    Accepted,
    Declined,
    Maybe,
    Pending,
    Waitlist,
    Blocked;
}
