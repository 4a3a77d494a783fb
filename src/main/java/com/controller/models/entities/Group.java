/*
 * Holds a group record with name, description, invite policy, city, state, a geographic location,
 * view privacy, membership cost and organization. It can be built from fresh values, from strings,
 * from typed values or from a JDBC row. Every constructor routes fields through the setters, so
 * the blank-string filtering in setName, setDescription, setCity and setState applies on every
 * path. The location is geocoded from "city state" unless a row or a caller supplies one.
 * getSerializedProperties flattens the object for storage, and formatRequestMap turns raw request
 * parameters into typed value lists keyed by column name.
 */
package com.controller.models.entities;

import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.InvitePolicyEnum;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.core.entity.enums.ViewPrivacy;
import com.socialapplibrary.utility.GeoUtility;
import com.socialapplibrary.utility.GeoUtility.Location;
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

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Instant;

public class Group extends Entity {

	/**
	 * The double quotes make this a delimited SQL identifier, which keeps the capital letter and
	 * lets the reserved word GROUP serve as a table name.
	 */
	public static final String TABLENAME = "\"Group\"";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String INVITE_POLICY = "invite_policy";
	public static final String CITY = "city";
	public static final String STATE = "state";
	public static final String LOCATION = "exact_location";
	public static final String VIEW_PRIVACY = "view_privacy";
	public static final String MEMBERSHIP_COST = "membership_cost";
	public static final String ORGANIZATION = "organization";
	
	private String name;
	private String description;
	private InvitePolicyEnum invitePolicy;
	private String city;
	private String state;
	private Location exactLocation;
	private ViewPrivacy viewPrivacy;
	private double membershipCost;
	private String organization;

	/**
	 * getSerializedProperties emits values in this order, except that exact_location becomes two
	 * values: longitude, then latitude.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id","name","invite_policy","description","city","state","exact_location","view_privacy","membership_cost","organization","created_date"));

	/**
	 * Creates a group with a fresh id. The location is geocoded from city and state joined by a
	 * space, so "Austin" and "TX" are looked up as "Austin TX".
	 */
	public Group(String name, String description, InvitePolicyEnum invitePolicy, String city, String state, ViewPrivacy privacy,
			double membershipCost, String org) {
		super(ObjectIdPrefixEnum.GROUP);
		setName(name);
		setDescription(description);
		setInvitePolicy(invitePolicy);
		setCity(city);
		setState(state);
		setLocation(GeoUtility.convertAddressToGeoLocation(city+" "+state));
		setViewPrivacy(privacy);
		setMembershipCost(membershipCost);
		setOrganization(org);
	}
	
	/**
	 * Null name, description, invitePolicy, city or state is rejected by
	 * Utility.throwNullParamException. invitePolicy and viewPrivacy must match enum constant names
	 * exactly, or valueOf throws IllegalArgumentException; a null viewPrivacy throws
	 * NullPointerException.
	 */
	public Group(String id, String name, String description, String invitePolicy, String city, String state, String createdDate,
			String viewPrivacy, double membershipCost, String org) throws ParseException {
		super(id, Utility.getDate(createdDate));
		Utility.throwNullParamException(name, "name");
		Utility.throwNullParamException(description, "description");
		Utility.throwNullParamException(invitePolicy, "invitePolicy");
		Utility.throwNullParamException(city, "city");
		Utility.throwNullParamException(state, "state");
		
		setName(name);
		setDescription(description);
		setInvitePolicy(InvitePolicyEnum.valueOf(invitePolicy));
		setLocation(GeoUtility.convertAddressToGeoLocation(city+" "+state));
		setCity(city);
		setState(state);
		setViewPrivacy(ViewPrivacy.valueOf(viewPrivacy));
		setMembershipCost(membershipCost);
		setOrganization(org);
	}
	
	public Group(String id, String name, String description, InvitePolicyEnum invitePolicy, String city, String state, Location location,
			ViewPrivacy viewPrivacy, double membershipCost, String org, Instant createdDate) throws ParseException {
		super(id, createdDate);
		Utility.throwNullParamException(name, "name");
		Utility.throwNullParamException(description, "description");
		Utility.throwNullParamException(invitePolicy, "invitePolicy");
		Utility.throwNullParamException(city, "city");
		Utility.throwNullParamException(state, "state");
		Utility.throwNullParamException(viewPrivacy, "viewPrivacy");
		Utility.throwNullParamException(membershipCost, "membershipCost");
		Utility.throwNullParamException(org, "variableName");
		
		setName(name);
		setDescription(description);
		setInvitePolicy(invitePolicy);
		setCity(city);
		setState(state);
		setViewPrivacy(viewPrivacy);
		setMembershipCost(membershipCost);
		setOrganization(org);
		// Geocoding runs only when the caller passes no location, so a known position skips the
		// lookup.
		if(location == null) {
			setLocation(GeoUtility.convertAddressToGeoLocation(city+" "+state));
		} else {
			setLocation(location);
		}
	}
	
	/**
	 * created_date must be non-null because toString is called on the timestamp. The location is
	 * parsed from the stored exact_location text rather than geocoded. membership_cost is read as
	 * text and parsed, so a non-numeric value throws NumberFormatException.
	 */
	public Group(String id, ResultSet result) throws SQLException {
		super(id, Utility.parseSQLTimestampToInstant(result.getTimestamp("created_date").toString()));
		String name = result.getString("name");
		InvitePolicyEnum invitePolicy = InvitePolicyEnum.valueOf(result.getString("invite_policy"));
		String description = result.getString("description");
		String city = result.getString("city");
		String state = result.getString("state");
		Location location = Location.parseLocation(result.getString("exact_location"));
		ViewPrivacy viewPrivacy = ViewPrivacy.valueOf(result.getString("view_privacy"));
		double membershipCost = Double.parseDouble(result.getString("membership_cost"));
		String org = result.getString("organization");
		
		setName(name);
		setDescription(description);
		setInvitePolicy(invitePolicy);
		setCity(city);
		setState(state);
		setLocation(location);
		setViewPrivacy(viewPrivacy);
		setMembershipCost(membershipCost);
		setOrganization(org);
	}
	
	public Group() {
		// Because every string is empty, the filtering setters leave name, description, city and
		// state null. organization is stored as "" because setOrganization does not filter.
		// Geocoding is still called, with a single space.
		this("","",InvitePolicyEnum.PUBLIC,"","",ViewPrivacy.Public,0.0,"");
	}

	public String getName() {
		return this.name;
	}

	public InvitePolicyEnum getInvitePolicy() {
		return this.invitePolicy;
	}

	public String getDescription() {
		return this.description;
	}

	public String getCity() {
		return this.city;
	}

	public String getState() {
		return this.state;
	}

	public Location getLocation() {
		return this.exactLocation;
	}

	public ViewPrivacy getViewPrivacy() {
		return this.viewPrivacy;
	}

	public double getMembershipCost() {
		return this.membershipCost;
	}
	
	public String getOrganization () {
		return this.organization;
	}

	/**
	 * Null, empty or whitespace input is ignored and the previous value stays, so this setter and
	 * the three like it can never clear a field.
	 */
	public void setName(String name) {
		if (!StringUtils.isBlank(name)) {
			this.name = name;
		}
	}

	public void setInvitePolicy(InvitePolicyEnum invitePolicy) {
		this.invitePolicy = invitePolicy;
	}

	public void setDescription(String description) {
		if (!StringUtils.isBlank(description)) {
			this.description = description;
		}
	}

	public void setCity(String city) {
		if (!StringUtils.isBlank(city)) {
			this.city = city;
		}
	}

	public void setState(String state) {
		if (!StringUtils.isBlank(state)) {
			this.state = state;
		}
	}

	public void setLocation(Location location) {
			exactLocation = location;
	}

	public void setViewPrivacy(ViewPrivacy viewPrivacy) {
		this.viewPrivacy = viewPrivacy;
	}

	public void setMembershipCost(double cost) {
			membershipCost = cost;
	}

	public void setOrganization(String org) {
		organization = org;
	}
	
	/**
	 * Invite policy, location and view privacy must be non-null because each is dereferenced here;
	 * the enums are stored as their toString text.
	 */
	public ArrayList<Object> getSerializedProperties(){
		return new ArrayList<>(Arrays.asList(getId(),
					getName(),
					getInvitePolicy().toString(),
					getDescription(),
					getCity(),
					getState(),
					getLocation().longitude,
					getLocation().latitude,
					getViewPrivacy().toString(),
					getMembershipCost(),
					getOrganization(),
					getCreatedDate())
					);
	}
	
	/**
	 * Text columns keep their values as strings, exact_location goes through
	 * Location.parseRequestPointToLocation, and membership_cost goes through Double.parseDouble.
	 * For example, {"membership_cost":["12.5"],"foo":["x"]} yields membership_cost → [12.5] and
	 * drops foo.
	 */
	public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap) {
		Map<String, ArrayList<Object>> baseMap = BaseDatabaseObject.formatRequestMap(requestMap);
		Map<String, ArrayList<Object>> formattedMap = new HashMap<String, ArrayList<Object>>();

		Iterator it = requestMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry)it.next();
			String key = (String) pair.getKey();
			String[] values = (String[]) pair.getValue();
			ArrayList<Object> formattedValueList = new ArrayList<>();

			// The first value of an unknown key clears this flag, which drops the whole key. A key
			// with an empty value array never enters the switch and is kept with an empty list.
			boolean keyExists=true;
			for(String value : values){
				if (keyExists) {
					switch (key) {
					case "id": 
					case "name": 
					case "description": 
					case "invite_policy": 
					case "city": 
					case "state": 
					case "view_privacy": 
					case "organization": 
							formattedValueList.add(value);
							break;
					case "exact_location":
							formattedValueList.add(Location.parseRequestPointToLocation(value));
							break;
					case "membership_cost" : 
							formattedValueList.add(Double.parseDouble(value));
							break;
					default:
						keyExists=false;
						break;
					}
				}
			}

			if (keyExists) {
				formattedMap.put(key, formattedValueList);
			}
		}

		// Added last, so entries from the base formatting replace any same-key entries built
		// above.
		formattedMap.putAll(baseMap);
		return formattedMap;
	}

}
