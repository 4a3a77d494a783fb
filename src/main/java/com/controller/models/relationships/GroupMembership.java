/*
 * Represents a user's membership in a group, with a membership type and a moderator flag. New
 * memberships are built under the GROUP_MEMBERSHIP prefix with an explicit date. Existing ones are
 * rebuilt from string fields, from typed fields or from a database row. getSerializedProperties
 * lists values in columnNames order, and formatRequestMap converts request parameters into typed
 * value lists for the same columns.
 */
package com.controller.models.relationships;

import com.controller.models.relationships.enums.GroupMembershipTypeEnum;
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

public class GroupMembership extends Relationship
{
    public final static String TABLENAME = "\"Group Membership\"";
    public final static String GROUP_ID = "group_id";
    public final static String USER_ID = "user_id";
    public final static String TYPE = "type";
    public final static String MODERATOR = "moderator";

    private String groupId;
    private String userId;
    private GroupMembershipTypeEnum type;
    private boolean moderator;

    /**
     * The order must line up with getSerializedProperties: id, group, user, type, moderator, then
     * created date.
     */
    public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id", GROUP_ID, USER_ID, TYPE, MODERATOR, "created_date"));

    /**
     * The date is applied through setDate after the superclass constructor has run.
     */
    public GroupMembership(String group, String user, GroupMembershipTypeEnum type, boolean moderator, Instant date)
    {
        super(ObjectIdPrefixEnum.GROUP_MEMBERSHIP);
        this.setGroup(group);
        this.setUser(user);
        this.setMembershipType(type);
        this.setModerator(moderator);
        this.setDate(date);
    }

    /**
     * The null checks run before any field is set, so a missing group, user, type or moderator
     * string fails the whole construction. The type must be an exact GroupMembershipTypeEnum
     * constant name, and moderator is true only for "true", ignoring case.
     */
    public GroupMembership(String id, String group, String user, String type, String moderator, String date) throws ParseException
    {
        super(id, date);
        Utility.throwNullParamException(group, "group");
        Utility.throwNullParamException(user, "user");
        Utility.throwNullParamException(type, TYPE);
        Utility.throwNullParamException(moderator, MODERATOR);

        this.setGroup(group);
        this.setUser(user);
        this.setMembershipType(GroupMembershipTypeEnum.valueOf(type));
        this.setModerator(Boolean.parseBoolean(moderator));
    }

    /**
     * Same checks as the string form, but the values arrive already typed, so no parsing can fail
     * here.
     */
    public GroupMembership(String id, String group, String user, GroupMembershipTypeEnum type, boolean moderator, Instant date) throws ParseException
    {
        super(id, date);
        Utility.throwNullParamException(group, "group");
        Utility.throwNullParamException(user, "user");
        Utility.throwNullParamException(type, TYPE);
        Utility.throwNullParamException(moderator, MODERATOR);

        this.setGroup(group);
        this.setUser(user);
        this.setMembershipType(type);
        this.setModerator(moderator);
    }

    /**
     * Column values are read by the names in the constants. A NULL moderator reads as false, and a
     * type that matches no enum name makes valueOf throw.
     */
    public GroupMembership(String id, ResultSet resultSet) throws ParseException, SQLException
    {
        super(id, Utility.parseSQLTimestampToInstant(resultSet.getTimestamp("created_date").toString()));
        this.setGroup(resultSet.getString(GROUP_ID));
        this.setUser(resultSet.getString(USER_ID));
        this.setMembershipType(GroupMembershipTypeEnum.valueOf(resultSet.getString(TYPE)));
        this.setModerator(resultSet.getBoolean(MODERATOR));
    }

    /**
     * Placeholder with empty ids, the Member type, no moderator rights and the current instant as
     * its date.
     */
    public GroupMembership()
    {
        this("", "", GroupMembershipTypeEnum.Member, false, Instant.now());
    }

    public String getGroup()
    {
        return groupId;
    }
    public String getUser()
    {
        return userId;
    }
    public GroupMembershipTypeEnum getMembershipType()
    {
        return type;
    }
    public boolean getModerator()
    {
        return moderator;
    }

    public void setGroup(String groupId)
    {
        this.groupId = groupId;
    }
    public void setUser(String userId)
    {
        this.userId = userId;
    }
    public void setMembershipType(GroupMembershipTypeEnum type)
    {
        this.type = type;
    }
    public void setModerator(boolean moderator)
    {
        this.moderator = moderator;
    }

    @Override
    public ArrayList<Object> getSerializedProperties()
    {
        // The type is written as its toString text and read back with valueOf in the constructors,
        // so both must agree.
        return new ArrayList<Object>(Arrays.asList(this.getId(), this.getGroup(), this.getUser(), this.getMembershipType().toString(), this.getModerator(), this.getCreatedDate()));
    }

    /**
     * Keeps id, user_id, group_id and type as strings and turns moderator values into Booleans, so
     * {"moderator": ["TRUE", "no"]} becomes {"moderator": [true, false]}.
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

            // Keys not in the switch are left out.
            for (String value : values)
            {
                // After a key falls to the default branch, its later values are skipped without
                // further checks.
                if (keyExists)
                {
                    switch (key)
                    {
                        case "id":
                        case USER_ID:
                        case GROUP_ID:
                        case TYPE:
                            formattedValueList.add(value);
                            break;
                        case MODERATOR:
                            formattedValueList.add(Boolean.parseBoolean(value));
                            break;
                        default:
                            keyExists = false;
                            break;

                    }
                }
            }

            // An empty value array leaves the flag true, so such a key is kept with an empty list
            // even when it is unknown.
            if (keyExists)
                formattedMap.put(key, formattedValueList);
        }

        // This runs after the loop, so base entries win over same-key entries built here.
        formattedMap.putAll(baseMap);
        return formattedMap;
    }

}
