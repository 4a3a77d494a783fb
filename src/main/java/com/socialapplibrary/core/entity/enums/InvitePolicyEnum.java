/*
 * Invite policy values; PUBLIC is the sole constant, matched by name.
 */
package com.socialapplibrary.core.entity.enums;

public enum InvitePolicyEnum {
    PUBLIC
}
