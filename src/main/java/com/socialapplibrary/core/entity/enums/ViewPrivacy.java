/*
 * View privacy values; its one constant, Public, is written in mixed case.
 */
package com.socialapplibrary.core.entity.enums;

public enum ViewPrivacy {
    Public
}
