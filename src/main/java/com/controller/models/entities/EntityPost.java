/*
 * Models a post that belongs to another entity through entityId and may point at a parent post
 * through parentId. Instances are built in three ways: from new arguments with a fresh ENTITY_POST
 * id, from an explicit id and date, or from a JDBC row. getSerializedProperties flattens an
 * instance in the same order as columnNames. Once setParentId runs, parentId is never null,
 * because a missing parent is stored as the ROOT marker. formatRequestMap groups raw string-array
 * parameters by key without converting any types.
 */
package com.controller.models.entities;

import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.utility.Utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;

public class EntityPost extends Entity {
    /**
     * The table name contains a space, so it is wrapped in double quotes to form a quoted SQL
     * identifier.
     */
    public static final String TABLENAME = "\"Entity Post\"";
    public static final String PARENT = "parent_id";
    public static final String ENTITY = "entity_id";
    public static final String CONTENT = "content";
    public static final String POSTER = "poster";
    public static final String ROOT = "root";

    private String parentId; //ObjectId of parent post. Root if it's a parent post itself
    private String entityId; // ObjectId of the event/group parent post belongs to
    private String content; // Post content
    private String poster; // User ID of the person who posted

    /**
     * Column order matches the value order of getSerializedProperties, id first and created_date
     * last, so the two lists line up position by position.
     */
    public static final List<String> columnNames = Collections.unmodifiableList(Arrays.asList(
            "id",
            PARENT,
            ENTITY,
            CONTENT,
            POSTER,
            "created_date"));


    // When a new post is being added.
    public EntityPost(String parent, String entity, String content, String poster,
                      Instant postDate) {
        // Generates a new ENTITY_POST id, and the supplied post date is then applied through
        // setDate.
        super(ObjectIdPrefixEnum.ENTITY_POST);
        setParentId(parent);
        setEntityId(entity);
        setContent(content);
        setPoster(poster);
        setDate(postDate);
    }

    // When being constructed from a map.
    public EntityPost(String id, String parent, String entity, String content, String poster,
                      Instant postDate) {
        // Keeps the given id and uses postDate as the creation date, so no new id is generated.
        super(id, postDate);
        setParentId(parent);
        setEntityId(entity);
        setContent(content);
        setPoster(poster);
    }

    public EntityPost(String id, ResultSet rs) throws SQLException {
        // created_date must be non-null, since its Timestamp is converted through toString before
        // parsing.
        super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));
        setParentId(rs.getString(PARENT));
        setEntityId(rs.getString(ENTITY));
        setContent(rs.getString(CONTENT));
        setPoster(rs.getString(POSTER));
    }

    /**
     * Gets a fresh id but leaves every post field null, including parentId, because setParentId is
     * never called.
     */
    public EntityPost() {
        super(ObjectIdPrefixEnum.ENTITY_POST);
    }

    public String getParentId() {
        return parentId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getContent() {
        return content;
    }

    public String getPoster() {
        return poster;
    }

    public void setParentId(String parentId) {
        // A null parent becomes the literal ROOT marker, so a top-level post stores "root" rather
        // than null in parent_id.
        if (parentId == null) {
            this.parentId = ROOT;
        } else {
            this.parentId = parentId;
        }
    }

    public void setEntityId(String entity) {
        this.entityId = entity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * Values follow columnNames order, and the created date comes from the base class.
     */
    public ArrayList<Object> getSerializedProperties() {
        return new ArrayList<Object>(Arrays.asList(
                this.getId(),
                this.getParentId(),
                this.getEntityId(),
                this.getContent(),
                this.getPoster(),
                this.getCreatedDate()));
    }

    /**
     * Turns a multi-valued parameter map into lists of strings keyed by parameter name, keeping
     * each value as the original string.
     */
    public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap) {
        Map<String, ArrayList<Object>> formattedMap = new HashMap<>();
        Iterator it = requestMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String key = (String) pair.getKey();
            String[] values = (String[]) pair.getValue();
            ArrayList<Object> formattedValueList = new ArrayList<>();

            for (String value : values) {
                // Only id, parent_id, entity_id, content and poster values are copied; for any
                // other key, created_date included, nothing is added.
                switch (key) {
                    case "id":
                    case PARENT:
                    case ENTITY:
                    case CONTENT:
                    case POSTER:
                        formattedValueList.add(value);
                        break;
                }

            }
            // Every key is put, so an unrecognised key still appears mapped to an empty list; for
            // example {"foo": ["x"]} yields foo -> [].
            formattedMap.put(key, formattedValueList);
        }

        return formattedMap;
    }
}
