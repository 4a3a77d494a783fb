/*
 * Abstract base for stored entities that adds a mutable set of interest strings to the id and
 * creation date kept by BaseDatabaseObject.
 */
package com.controller.models.entities;

import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;

import java.util.HashSet;

import org.joda.time.Instant;

public abstract class Entity extends BaseDatabaseObject {
    public Entity(String id, Instant date) {
        super(id, date);
    }

    public Entity(ObjectIdPrefixEnum prefix) {
        super(prefix);
    }

    private HashSet<String> interests = new HashSet<>();

    public HashSet<String> getInterests() {
        return interests;
    }

    public void setInterests(HashSet<String> interests) {
        // A null argument is ignored, so interests is never null; a non-null set is kept by
        // reference.
        if (interests != null) this.interests = interests;
    }
}
