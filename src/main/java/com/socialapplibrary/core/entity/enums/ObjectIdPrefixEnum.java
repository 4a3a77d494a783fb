package com.socialapplibrary.core.entity.enums;

/**
 * The three-digit code that starts the id of each kind of stored object.
 */
public enum ObjectIdPrefixEnum {
    /**
     * Codes stay three characters and distinct. The tests check that a new id starts with its
     * endpoint path's code.
     */
    USER("100"),
    USER_PROFILE("101"),
    USER_CONNECTION("102"),
    GROUP("200"),
    GROUP_MEMBERSHIP("201"),
    GROUP_RELATIONSHIP("202"),
    EVENT("300"),
    EVENT_ATTENDANCE_RELATION("301"),
    ORGANIZATION("400"),
    ORGANIZATION_USER("401"),
    ENTITY_POST("501"),
    NOTIFICATION("601");

    private final String code;

    ObjectIdPrefixEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
