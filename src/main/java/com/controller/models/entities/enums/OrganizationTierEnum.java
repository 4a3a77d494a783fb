/*
 * Maps each tier constant to its numeric string code and back. The static block fills a lookup map
 * once all constants exist, and getEnum resolves a code such as "1" to TIER1.
 */
package com.controller.models.entities.enums;

import com.socialapplibrary.core.exceptions.InvalidEnumValueException;

import java.util.HashMap;
import java.util.Map;

public enum OrganizationTierEnum
{
    TIER0("0"), TIER1("1"), TIER2("2");

    private String tier;
    private static Map<String, OrganizationTierEnum> map = new HashMap<>();

    static
    {
        for(OrganizationTierEnum tier : OrganizationTierEnum.values())
        {
            map.put(tier.getTier(), tier);
        }
    }

    private OrganizationTierEnum(String value)
    {
        this.tier = value;
    }

    public String getTier()
    {
        return tier;
    }

    public static OrganizationTierEnum getEnum(String tier) throws InvalidEnumValueException
    {
        OrganizationTierEnum mappedTier = map.get(tier);
        // An unknown code such as "3" misses the map and raises InvalidEnumValueException, and so
        // does null.
        if(mappedTier == null) { throw new InvalidEnumValueException(tier, OrganizationTierEnum.class); }
        return mappedTier;
    }
}
