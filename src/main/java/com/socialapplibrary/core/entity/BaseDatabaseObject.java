package com.socialapplibrary.core.entity;

import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.joda.time.Instant;

/**
 * Base of every stored object: a prefixed id and a created date.
 */
public abstract class BaseDatabaseObject {

    private final String id;
    private Instant createdDate;

    // A new object: its id is the prefix's code followed by a random UUID.
    public BaseDatabaseObject(ObjectIdPrefixEnum prefix) {
        // There is no separator, so a USER id is "100" plus 36 UUID characters, 39 in all. Its
        // kind is read from the first three characters.
        this(prefix.getCode() + UUID.randomUUID(), Utility.getUtcNow());
    }

    public BaseDatabaseObject(String id, Instant createdDate) {
        this.id = id;
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public Instant getCreatedDate() {
        return createdDate;
    }

    public void setDate(Instant createdDate) {
        this.createdDate = createdDate;
    }

    public abstract ArrayList<Object> getSerializedProperties();

    /**
     * Entries for the base columns present in the request only: id as text, created_date parsed.
     */
    public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap) {
        // Only id and created_date are copied. An empty map means there is no base filter.
        Map<String, ArrayList<Object>> formattedMap = new HashMap<>();
        if (requestMap.containsKey("id")) {
            ArrayList<Object> ids = new ArrayList<>();
            // Every value of a repeated parameter is kept, so a filter can match any of them.
            for (String value : requestMap.get("id")) {
                ids.add(value);
            }
            formattedMap.put("id", ids);
        }
        if (requestMap.containsKey("created_date")) {
            ArrayList<Object> dates = new ArrayList<>();
            for (String value : requestMap.get("created_date")) {
                // A value that is not ISO-8601 makes the parse throw, which fails the whole
                // request.
                dates.add(Utility.getDate(value));
            }
            formattedMap.put("created_date", dates);
        }
        return formattedMap;
    }
}
