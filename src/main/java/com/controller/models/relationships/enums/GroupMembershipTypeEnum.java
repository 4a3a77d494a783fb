/*
 * Declares the three allowed group membership states as a closed enum.
 */
package com.controller.models.relationships.enums;

public enum GroupMembershipTypeEnum {
    Invited,
    Member,
    Blocked;
}
