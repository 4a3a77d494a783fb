/*
 * Records that a user belongs to an organization. New records use the ORGANIZATION_USER prefix.
 * Stored ones are rebuilt from an id with a string or Instant date, or from a database row.
 * Serialization and formatRequestMap both follow the column order and names in columnNames.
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

public class OrganizationUser extends Relationship
{
	public final static String TABLENAME = "\"Organization User\"";
	public final static String ORGANIZATION = "organization_id";
	public final static String USER = "user_id";

	private String organizationId;
	private String userId;
	
	/**
	 * Order matches getSerializedProperties: id, organization, user, created date.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id", ORGANIZATION, USER, "created_date"));

	public OrganizationUser(String org, String user)
	{
		super(ObjectIdPrefixEnum.ORGANIZATION_USER);
		this.setOrganization(org);
		this.setUser(user);
	}

	/**
	 * No null checks run here, so null ids are stored as given. The date string is parsed by the
	 * superclass, which declares ParseException.
	 */
	public OrganizationUser(String id, String org, String user, String date) throws ParseException
	{
		super(id, date);
		this.setOrganization(org);
		this.setUser(user);
	}

	public OrganizationUser(String id, String org, String user, Instant date) throws ParseException
	{
		super(id, date);
		this.setOrganization(org);
		this.setUser(user);
	}

	public OrganizationUser(String id, ResultSet rs) throws ParseException, SQLException
	{
		// The created_date timestamp is turned into text and parsed into an Instant before the
		// other columns are read.
		super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));

		this.setOrganization(rs.getString(ORGANIZATION));
		this.setUser(rs.getString(USER));
	}

	public String getOrganization()
	{
		return organizationId;
	}

	public String getUser()
	{
		return userId;
	}

	public void setOrganization(String org)
	{
		organizationId = org;
	}

	public void setUser(String user)
	{
		userId = user;
	}

	@Override
	public ArrayList<Object> getSerializedProperties()
	{
		return new ArrayList<Object>(Arrays.asList(this.getId(), this.getOrganization(), this.getUser(), this.getCreatedDate()));
	}

	/**
	 * Keeps id, organization_id and user_id values as plain strings and drops other keys. A key
	 * with an empty value array is still kept with an empty list, and base entries added at the
	 * end replace same-key entries.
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

			// Keys outside the switch are left out.
			for (String value : values)
			{
				// Once the flag is false, the loop ignores the key's later values.
				if (keyExists)
				{
					switch (key)
					{
					case "id":
					case ORGANIZATION:
					case USER:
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

		formattedMap.putAll(baseMap);
		return formattedMap;
	}
}
