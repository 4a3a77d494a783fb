/*
 * Represents one user's attendance at one event, with an attendance type, a waitlist position and
 * a moderator flag. New records are built under the EVENT_ATTENDANCE_RELATION prefix. Stored ones
 * are rebuilt from string fields, from typed fields with an existing id and date, or from a
 * database row. getSerializedProperties returns values in the same order as columnNames, and
 * formatRequestMap turns request parameters into typed value lists keyed by those column names.
 */
package com.controller.models.relationships;

import com.controller.models.relationships.enums.EventAttendanceTypeEnum;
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

public class EventAttendanceRelation extends Relationship
{
	public final static String TABLENAME = "\"Event Relation\"";
	public final static String USER = "user_id";
	public final static String EVENT = "event_id";
	public final static String TYPE = "type";
	public final static String WAITLIST_INDEX = "waitlist_index";
	public final static String MODERATOR = "moderator";
	
	private String userId;
	private String eventId;
	private EventAttendanceTypeEnum type;
	private int waitlistIndex;
	private boolean moderator;
	
	/**
	 * The column order matches the list built by getSerializedProperties, so a change to one needs
	 * the same change in the other.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id", USER, EVENT, TYPE, WAITLIST_INDEX, MODERATOR, "created_date"));

	public EventAttendanceRelation(String user, String event, EventAttendanceTypeEnum type, int waitlistIndex,
			boolean moderator)
	{
		super(ObjectIdPrefixEnum.EVENT_ATTENDANCE_RELATION);
		this.setUser(user);
		this.setEvent(event);
		this.setAttendanceType(type);
		this.setWaitlistIndex(waitlistIndex);
		this.setModerator(moderator);
	}

	/**
	 * The type must be an exact enum constant name, or valueOf throws IllegalArgumentException.
	 * waitlistIndex must parse as an int, so "3" gives 3. moderator becomes true only for "true"
	 * in any letter case, so "yes" gives false.
	 */
	public EventAttendanceRelation(String id, String user, String event, String type, String waitlistIndex,
			String moderator, String createdDate) throws ParseException
	{
		super(id, createdDate);
		Utility.throwNullParamException(user, USER);
		Utility.throwNullParamException(event, EVENT);
		Utility.throwNullParamException(type, TYPE);
		Utility.throwNullParamException(waitlistIndex, "waitlistIndex");
		Utility.throwNullParamException(moderator, MODERATOR);

		this.setUser(user);
		this.setEvent(event);
		this.setAttendanceType(EventAttendanceTypeEnum.valueOf(type));
		this.setWaitlistIndex(Integer.parseInt(waitlistIndex));
		this.setModerator(Boolean.parseBoolean(moderator));
	}

	public EventAttendanceRelation(String id, String user, String event, EventAttendanceTypeEnum type,
			int waitlistIndex, boolean moderator, Instant createdDate) throws ParseException
	{
		super(id, createdDate);
		Utility.throwNullParamException(user, USER);
		Utility.throwNullParamException(event, EVENT);
		Utility.throwNullParamException(type, TYPE);
		Utility.throwNullParamException(waitlistIndex, "waitlistIndex");
		Utility.throwNullParamException(moderator, MODERATOR);

		this.setUser(user);
		this.setEvent(event);
		this.setAttendanceType(type);
		this.setWaitlistIndex(waitlistIndex);
		this.setModerator(moderator);
	}

	/**
	 * Reads each column by name from the current row; a NULL waitlist_index comes back as 0 and a
	 * NULL moderator as false, as JDBC getInt and getBoolean do.
	 */
	public EventAttendanceRelation(String id, ResultSet rs) throws ParseException, SQLException
	{
		super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));
		String user = rs.getString(USER);
		String event = rs.getString(EVENT);
		EventAttendanceTypeEnum type = EventAttendanceTypeEnum.valueOf(rs.getString(TYPE));
		int waitlistIndex = rs.getInt(WAITLIST_INDEX);
		boolean moderator = rs.getBoolean(MODERATOR);

		this.setUser(user);
		this.setEvent(event);
		this.setAttendanceType(type);
		this.setWaitlistIndex(waitlistIndex);
		this.setModerator(moderator);
	}

	/**
	 * Placeholder with empty ids, the Accepted type, waitlist index 0 and no moderator rights.
	 */
	public EventAttendanceRelation()
	{
		this("", "", EventAttendanceTypeEnum.Accepted, 0, false);
	}

	public String getUser()
	{
		return userId;
	}

	public String getEventId()
	{
		return eventId;
	}

	public EventAttendanceTypeEnum getAttendanceType()
	{
		return type;
	}

	public int getWaitlistIndex()
	{
		return waitlistIndex;
	}

	public boolean getModerator()
	{
		return moderator;
	}

	public void setUser(String user)
	{
		userId = user;
	}

	public void setEvent(String event)
	{
		eventId = event;
	}

	public void setAttendanceType(EventAttendanceTypeEnum type)
	{
		this.type = type;
	}

	public void setWaitlistIndex(int waitlist)
	{
		waitlistIndex = waitlist;
	}

	public void setModerator(boolean moderator)
	{
		this.moderator = moderator;
	}

	@Override
	public ArrayList<Object> getSerializedProperties()
	{
		// The type is stored as its toString text, which the constructors read back with valueOf,
		// so the two must stay in agreement.
		return new ArrayList<Object>(Arrays.asList(this.getId(), this.getUser(), this.getEventId(),
				this.getAttendanceType().toString(), this.getWaitlistIndex(), this.getModerator(), this.getCreatedDate()));
	}

	/**
	 * Only known keys are kept. id, user_id, event_id and type stay strings, waitlist_index values
	 * become Integers and moderator values become Booleans, so {"waitlist_index": ["2"]} yields
	 * {"waitlist_index": [2]}. A non-numeric waitlist value throws NumberFormatException.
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

			for (String value : values)
			{
				// Once a key hits the default branch, the flag stays false and the key's remaining
				// values are skipped.
				if (keyExists)
				{
					switch (key)
					{
					case "id":
					case USER:
					case EVENT:
					case TYPE:
						formattedValueList.add(value);
						break;
					case WAITLIST_INDEX:
						formattedValueList.add(Integer.parseInt(value));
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

			// A key with an empty value array never reaches the switch, so it is kept with an
			// empty list whatever its name.
			if (keyExists)
				formattedMap.put(key, formattedValueList);
		}

		// These entries are added last, so the base class's entries replace any same-key entries
		// formatted above.
		formattedMap.putAll(baseMap);
		return formattedMap;
	}
}
