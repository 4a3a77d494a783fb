/*
 * Lists how often something recurs, from None through Yearly.
 */
package com.controller.models.entities.enums;

public enum RecurringPeriodEnum
{
    None, Daily, Weekly, Biweekly, Monthly, Bimonthly, Quarterly, Yearly;
}
