/*
 * Holds a login record of username, password hash and salt. A new user gets a fresh salt from
 * Utility.getNextSalt and a password hashed with Utility.generateHash; the other constructors take
 * hash and salt values that are already stored. The created date of a loaded user comes from
 * Utility.getEpochTime, and neither getSerializedProperties nor formatRequestMap carries a
 * created_date.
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

/**
 * Model Object for a User
 *
 */
public class User extends Entity {

	public static final String TABLENAME 		= "\"User\"";
	public static final String USERNAME 		= "username";
	public static final String PASSWORD 		= "password";
	public static final String SALT 		= "salt";
	
	private String username;
	private byte[] password;
	private byte[] salt;

	public final static List<String> columnNames = Collections
			.unmodifiableList(Arrays.asList("id", "username", "password", "salt"));

	/**
	 * The plain password is used only to compute the hash and is not kept. A null password throws
	 * NullPointerException at toCharArray.
	 */
	public User(String username,String password) {
		super(ObjectIdPrefixEnum.USER);
		this.setUsername(username);

		byte[] salt = Utility.getNextSalt();
		byte[] encryptedPassword = Utility.generateHash(password.toCharArray(), salt);

		this.password = encryptedPassword;
		this.salt = salt;
	}

	public User(String id, String username, String password, String salt) {
		super(id, Utility.getEpochTime());

		Utility.throwNullParamException(username, "username");
		Utility.throwNullParamException(password, "password");
		Utility.throwNullParamException(salt, "salt");

		this.setUsername(username);
		// String.getBytes converts using the platform default charset.
		this.password = password.getBytes();
		this.salt = salt.getBytes();
	}

	/**
	 * The hash and salt are read as raw bytes; no created date column is read.
	 */
	public User(String id, ResultSet rs) throws SQLException {
		super(id, Utility.getEpochTime());
		String username = rs.getString("username");
		byte[] password = rs.getBytes("password");
		byte[] salt = rs.getBytes("salt");

		this.setUsername(username);
		this.password = password;
		this.salt = salt;
	}
	
	public User() {
		// Hashes the literal "password" with a newly generated salt on every call.
		this("username", "password");
	}

	public String getUsername() {
		return this.username;
	}
	
	/**
	 * Returns the internal array itself, so a caller that changes it alters the stored hash.
	 */
	public byte[] getPassword() {
		return this.password;
	}

	public byte[] getSalt() {
		return this.salt;
	}


	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The password hash and the salt are stored as their bytes.
	 */
	public ArrayList<Object> getSerializedProperties() {
		return new ArrayList<>(Arrays.asList(
				this.getId(),
				this.getUsername(),
				this.getPassword(),
				this.getSalt())
		);
	}

	public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap) {
		Map<String, ArrayList<Object>> baseMap = BaseDatabaseObject.formatRequestMap(requestMap);
		// Removed because User's columnNames has no created_date column.
		baseMap.remove("created_date");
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
					case "username":
					case "password":
					case "salt":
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
