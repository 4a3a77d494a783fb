/*
 * Holds a user profile: linked user id, first and last name, gender, city, state, country, account
 * type and email. It can be built from fresh values, from typed values with an id and date, or
 * from a JDBC row. The string setters ignore blank input, so a field keeps its earlier value or
 * stays null, while gender and type accept any value, including null. getSerializedProperties
 * emits values in exactly the columnNames order, and formatRequestMap keeps recognized request
 * parameters as raw strings.
 */
package com.controller.models.entities;

import com.socialapplibrary.core.entity.BaseDatabaseObject;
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

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Instant;

public class Profile extends Entity {

	/**
	 * The double quotes make this a delimited SQL identifier, which keeps its capital letter.
	 */
	public static final String TABLENAME = "\"Profile\"";
	public static final String USER = "user_id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String GENDER = "gender";
	public static final String CITY = "city";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";
	public static final String TYPE = "type";
	public static final String EMAIL = "email";
	
	
	private String user;
	private String firstName;
	private String lastName;
	private Gender gender;
	private String city;
	private String state;
	private String country;
	private Type type;
	private String email;

	//Possible Values for Gender in profile
	public enum Gender {
		Male,
		Female,
		Other,
		PreferNotToSpecify
	}

	//Possible Values for Type in Profile
	public enum Type {
		/**
		 * The type column must hold one of these constant names exactly, because the row
		 * constructor resolves it with valueOf.
		 */
		Regular,
		Premium,
		Deactiviated
	}

	/**
	 * There are 11 columns here and 11 values in getSerializedProperties, paired one to one in the
	 * same order.
	 */
	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id","user_id","first_name","last_name","gender","city","state","country","type","email","created_date"));

	/**
	 * Creates a profile with a fresh id. Blank strings leave the matching fields null.
	 */
	public Profile(String user, String firstName,String lastName, Gender gender, String city, String state, String country, Type type, String email) {
		super(ObjectIdPrefixEnum.USER_PROFILE);
		this.setUser(user);
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.setGender(gender);
		this.setCity(city);
		this.setState(state);
		this.setCountry(country);
		this.setType(type);
		this.setEmail(email);
	}
	
	public Profile(String id, String user, String firstName,String lastName, Gender gender, String city, String state, String country, Type type, String email, Instant date) {
		super(id, date);
		this.setUser(user);
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.setGender(gender);
		this.setCity(city);
		this.setState(state);
		this.setCountry(country);
		this.setType(type);
		this.setEmail(email);
	}

	/**
	 * created_date must be non-null because toString is called on the timestamp. gender and type
	 * must hold exact constant names such as "PreferNotToSpecify" or "Premium", or valueOf throws
	 * IllegalArgumentException, and NullPointerException if the column is null.
	 */
	public Profile(String id, ResultSet rs) throws SQLException {
		super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));
		String user = rs.getString("user_id");
		String firstName = rs.getString("first_name");
		String lastName = rs.getString("last_name");
		Gender gender = Gender.valueOf(rs.getString("gender"));
		String city = rs.getString("city");
		String state = rs.getString("state");
		String country = rs.getString("country");
		Type type = Type.valueOf(rs.getString("type"));
		String email = rs.getString("email");

		this.setUser(user);
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.setGender(gender);
		this.setCity(city);
		this.setState(state);
		this.setCountry(country);
		this.setType(type);
		this.setEmail(email);
	}
	
	public Profile() {
		// All the strings are empty, so every string field stays null and only gender (Male) and
		// type (Regular) are set. getSerializedProperties still works, because only gender and
		// type are dereferenced.
		this("","","", Gender.Male,"","","",Type.Regular,"");
	}

	public String getUser() {
		return user;
	}

	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}

	public Gender getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public Type getType() {
		return type;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Null, empty or whitespace input is ignored and the previous value stays, so this setter and
	 * the other string setters can never clear a field.
	 */
	public void setUser(String user) {
		if(!StringUtils.isBlank(user)) {
			this.user = user;
		}
	}

	public void setFirstName(String firstName) {
		if(!StringUtils.isBlank(firstName)) {
			this.firstName = firstName;
		}
	}
	
	public void setLastName(String lastName) {
		if(!StringUtils.isBlank(lastName)) {
			this.lastName = lastName;
		}
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setCity(String city) {
		if(!StringUtils.isBlank(city)) {
			this.city = city;
		}
	}

	public void setState(String state) {
		if(!StringUtils.isBlank(state)) {
			this.state = state;
		}
	}

	public void setCountry(String country) {
		if(!StringUtils.isBlank(country)) {
			this.country = country;
		}
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setEmail(String email) {
		if(!StringUtils.isBlank(email)) {
			this.email = email;
		}
	}

	/**
	 * gender and type must be non-null. Both enums are declared here without a toString override,
	 * so they are stored as their constant names, which valueOf in the row constructor accepts.
	 */
	public ArrayList<Object> getSerializedProperties(){
		return new ArrayList<>(Arrays.asList(
				getId(),
				getUser(),
				getFirstName(),
				getLastName(),
				getGender().toString(),
				getCity(),
				getState(),
				getCountry(),
				getType().toString(),
				getEmail(),
				getCreatedDate()
				)
		);
	}
	
	/**
	 * Each recognized key keeps its values as raw strings, so gender and type are not checked
	 * against the enums here.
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

			// The first value of an unknown key clears this flag and drops the key. A key with an
			// empty value array is kept with an empty list.
			boolean keyExists=true;
			for(String value : values){
				if (keyExists) {
					switch (key) {
					case "id": 
					case "user_id": 
					case "first_name": 
					case "last_name": 
					case "gender": 
					case "city":
					case "state":
					case "country":
					case "type":
					case "email":
						formattedValueList.add(value);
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

		// Added last, so base entries replace same-key entries built above.
		formattedMap.putAll(baseMap);
		return formattedMap;
	}

}
