/*
 * Stores a typed connection between two users, held as user1 and user2 with a ConnectionTypeEnum.
 * New connections use the USER_CONNECTION prefix. Stored ones are rebuilt from typed or string
 * fields, or from a database row. getSerializedProperties follows columnNames order, and
 * formatRequestMap keeps only this table's columns from the request parameters, all as strings.
 */
package com.controller.models.relationships;

import com.controller.models.relationships.enums.ConnectionTypeEnum;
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

/*
 * This class is for creating a relationship between two users.
 */
public class UserConnection extends Relationship
{
	public final static String TABLENAME = "\"Connection\"";
	public final static String USER1 = "user1";
	public final static String USER2 = "user2";
	public final static String TYPE = "type";
	
	private String user1Id;
	private String user2Id;
	private ConnectionTypeEnum type;
	
	/**
	 * Matches the order of getSerializedProperties: id, user1, user2, type, created date.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id", USER1, USER2, TYPE, "created_date"));

	public UserConnection(String user1, String user2, ConnectionTypeEnum type)
	{
		super(ObjectIdPrefixEnum.USER_CONNECTION);
		this.setUser1(user1);
		this.setUser2(user2);
		this.setConnectionType(type);
	}

	/**
	 * The type string must exactly match a ConnectionTypeEnum constant name, or valueOf throws
	 * IllegalArgumentException after the null checks have passed.
	 */
	public UserConnection(String id, String user1, String user2, String type, String date) throws ParseException
	{
		super(id, date);
		Utility.throwNullParamException(user1, USER1);
		Utility.throwNullParamException(user2, USER2);
		Utility.throwNullParamException(type, TYPE);

		this.setUser1(user1);
		this.setUser2(user2);
		this.setConnectionType(ConnectionTypeEnum.valueOf(type));
	}

	public UserConnection(String id, String user1, String user2, ConnectionTypeEnum type, Instant date) throws ParseException
	{
		super(id, date);
		Utility.throwNullParamException(user1, USER1);
		Utility.throwNullParamException(user2, USER2);
		Utility.throwNullParamException(type, TYPE);

		this.setUser1(user1);
		this.setUser2(user2);
		this.setConnectionType(type);
	}

	/**
	 * Reads the user1, user2 and type columns from the current row; a type value that is not an
	 * enum name makes valueOf throw.
	 */
	public UserConnection(String id, ResultSet rs) throws SQLException, ParseException
	{
		super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));
		String user1 = rs.getString(USER1);
		String user2 = rs.getString(USER2);
		ConnectionTypeEnum type = ConnectionTypeEnum.valueOf(rs.getString(TYPE));

		this.setUser1(user1);
		this.setUser2(user2);
		this.setConnectionType(type);
	}

	/**
	 * Placeholder connection with empty user ids in the Pending state.
	 */
	public UserConnection()
	{
		this("", "", ConnectionTypeEnum.Pending);
	}

	public String getUser1()
	{
		return user1Id;
	}

	public String getUser2()
	{
		return user2Id;
	}

	public ConnectionTypeEnum getConnectionType()
	{
		return type;
	}

	public void setUser1(String id)
	{
		user1Id = id;
	}

	public void setUser2(String id)
	{
		user2Id = id;
	}

	public void setConnectionType(ConnectionTypeEnum type)
	{
		this.type = type;
	}

	@Override
	public ArrayList<Object> getSerializedProperties()
	{
		// The type is written as its toString text and parsed back with valueOf, so the two must
		// agree.
		return new ArrayList<Object>(Arrays.asList(this.getId(), this.getUser1(), this.getUser2(), this.getConnectionType().toString(),
				this.getCreatedDate()));
	}

	/**
	 * Keeps id, user1, user2 and type values as strings without parsing, so {"type": ["Pending"]}
	 * stays {"type": ["Pending"]}. Unknown keys are dropped unless their value array is empty, in
	 * which case they are kept with an empty list.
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
				if (keyExists)
				{
					switch (key)
					{
					case "id":
					case USER1:
					case USER2:
					case TYPE:
						formattedValueList.add(value);
						break;
					default:
						keyExists = false;
						break;
					}
				}
			}

			if (keyExists)
				formattedMap.put(key, formattedValueList);
		}

		// Base entries are added after the loop and replace any same-key entries from it.
		formattedMap.putAll(baseMap);
		return formattedMap;
	}
}
