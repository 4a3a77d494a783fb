/*
 * Links a parent group to a child group. New links are created under the GROUP_RELATIONSHIP
 * prefix. Stored ones are rebuilt from an id plus a string or Instant date, or from a database
 * row. getSerializedProperties mirrors the columnNames order, and formatRequestMap filters request
 * parameters down to this table's columns.
 */
package com.controller.models.relationships;

import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.utility.Utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;

public class GroupRelationship extends Relationship
{
    public final static String TABLENAME = "\"Group Relationship\"";
    public final static String PARENT = "parent_group";
    public final static String CHILD = "child_group";

    private String parentGroupId;
    private String childGroupId;
	
	/**
	 * Same order as getSerializedProperties: id, parent, child, created date.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id", PARENT, CHILD, "created_date"));

    public GroupRelationship(String parent, String child)
    {
        super(ObjectIdPrefixEnum.GROUP_RELATIONSHIP);
        this.setParentGroup(parent);
        this.setChildGroup(child);
    }

    /**
     * Unlike the membership, attendance and connection classes, this constructor runs no null
     * checks, so null parent or child ids are stored as given.
     */
    public GroupRelationship(String id, String parent, String child, String date) throws ParseException
    {
        super(id, date);
        this.setParentGroup(parent);
        this.setChildGroup(child);
    }

    public GroupRelationship(String id, String parent, String child, Instant date) throws ParseException
    {
        super(id, date);
        this.setParentGroup(parent);
        this.setChildGroup(child);
    }

    public GroupRelationship(String id, ResultSet rs) throws ParseException, SQLException
    {
        // The creation time comes from the row's created_date timestamp, turned into text and
        // parsed by Utility.
        super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));
        setParentGroup(rs.getString(PARENT));
        setChildGroup(rs.getString(CHILD));
    }

    /**
     * Placeholder link with empty parent and child ids.
     */
    public GroupRelationship() {this("", "");}

    public String getParentGroup() {return parentGroupId;}
    public String getChildGroup() {return childGroupId;}

    public void setParentGroup(String parent) {parentGroupId = parent;}
    public void setChildGroup(String child) {childGroupId = child;}

    @Override
    public ArrayList<Object> getSerializedProperties()
    {
        return new ArrayList<Object>(Arrays.asList(this.getId(), this.getParentGroup(), this.getChildGroup(), this.getCreatedDate()));
    }

    /**
     * All values for id, parent_group and child_group are kept as strings and other keys are
     * dropped. For example, {"parent_group": ["a"], "x": ["b"]} becomes {"parent_group": ["a"]}
     * plus whatever the base formatting adds.
     */
    public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap)
    {
        Map<String, ArrayList<Object>> baseMap = BaseDatabaseObject.formatRequestMap(requestMap);
        Map<String, ArrayList<Object>> formattedMap = new HashMap<>();

        // Format values
        Iterator it = requestMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry pair = (Map.Entry) it.next();
            String key = (String) pair.getKey();
            String[] values = (String[]) pair.getValue();

            ArrayList<Object> formattedValueList = new ArrayList<>();
            boolean keyExists = true;

            // Unrecognised keys are left out of the result.
            for (String value : values)
            {
                if (keyExists)
                {
                    switch (key)
                    {
                        case "id":
                        case PARENT:
                        case CHILD:
                            formattedValueList.add(value);
                            break;
                        default:
                            keyExists = false;
                            break;
                    }
                }
            }

            // A key with no values keeps the flag true and is stored with an empty list, even if
            // it is unrecognised.
            if (keyExists)
                formattedMap.put(key, formattedValueList);
        }

        // Base class entries are copied last and replace any same-key entries from the loop.
        formattedMap.putAll(baseMap);
        return formattedMap;
    }
}
