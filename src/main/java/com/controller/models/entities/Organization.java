/*
 * Holds an organization record made of name, owner, description, last payment date and tier. It
 * can be built from fresh values, from strings, from typed values or from a JDBC row. Unlike the
 * other entities, its setters store values unchecked, including null and blank strings.
 * getSerializedProperties emits values in columnNames order, and formatRequestMap turns request
 * parameters into typed lists by column.
 */
package com.controller.models.entities;

import com.controller.models.entities.enums.OrganizationTierEnum;
import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.core.exceptions.InvalidEnumValueException;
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

public class Organization extends Entity{

	/**
	 * The double quotes make this a delimited SQL identifier, which keeps its capital letter.
	 */
	public static final String TABLENAME = "\"Organization\"";
	public static final String NAME = "name";
	public static final String OWNER = "owner";
	public static final String DESCRIPTION = "description";
	public static final String LAST_PAYMENT_DATE = "last_payment_date";
	public static final String TIER = "tier";
	
	private String name;
	private String owner;
	private String description;
	private Instant lastPaymentDate;
	private OrganizationTierEnum tier;

	public final static List<String> columnNames = Collections.unmodifiableList(Arrays.asList("id","name","owner","description","last_payment_date","tier","created_date"));

	public Organization(String name, String owner, String description, Instant lastPayment, OrganizationTierEnum tier) {
		super(ObjectIdPrefixEnum.ORGANIZATION);
		this.setName(name);
		this.setOwner(owner);
		this.setDescription(description);
		this.setLastPaymentDate(lastPayment);
		this.setTier(tier);
	}

	/**
	 * An unknown tier string throws IllegalArgumentException.
	 */
	public Organization(String id, String name, String owner, String description, String lastPayment, String tier, String createdDate) {
		// Both created and last payment dates are parsed from text with Utility.getDate, and the
		// tier text is resolved by OrganizationTierEnum.getEnum.
		super(id,Utility.getDate(createdDate));
		this.setName(name);
		this.setOwner(owner);
		this.setDescription(description);
		this.setLastPaymentDate(Utility.getDate(lastPayment));
		// Rewrapping the checked InvalidEnumValueException as an unchecked exception lets this
		// constructor declare no checked exceptions.
		try {
		this.setTier(OrganizationTierEnum.getEnum(tier));
		}catch(InvalidEnumValueException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	public Organization(String id, String name, String owner, String description, Instant lastPayment, OrganizationTierEnum tier, Instant createdDate) {
		super(id,createdDate);
		this.setName(name);
		this.setOwner(owner);
		this.setDescription(description);
		this.setLastPaymentDate(lastPayment);
		this.setTier(tier);
	}
	
	/**
	 * Unlike the string constructor, this one lets an unknown tier escape as
	 * InvalidEnumValueException. created_date and last_payment_date must both be non-null, because
	 * toString is called on each timestamp.
	 */
	public Organization(String id, ResultSet result) throws SQLException, InvalidEnumValueException {
		super(id, Utility.parseSQLTimestampToInstant(result.getTimestamp("created_date").toString()));
		String name = result.getString("name");
		String owner = result.getString("owner");
		String description = result.getString("description");
		Instant lastPaymentDate = Utility.parseSQLTimestampToInstant(result.getTimestamp("last_payment_date").toString());
		OrganizationTierEnum tier = OrganizationTierEnum.getEnum(result.getString("tier"));
		
		this.setName(name);
		this.setOwner(owner);
		this.setDescription(description);
		this.setLastPaymentDate(lastPaymentDate);
		this.setTier(tier);
	}
	
	/**
	 * Empty Construction
	 */
	public Organization() {
		// The empty strings are stored as given, since these setters do not filter. The last
		// payment date is the value of Utility.getEpochTime() and the tier is TIER0.
		this("","","",Utility.getEpochTime(),OrganizationTierEnum.TIER0);
	}

	
	// SETTERS
	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastPaymentDate(Instant paymentDate) {
		this.lastPaymentDate = paymentDate;
	}

	public void setTier(OrganizationTierEnum tier) {
		this.tier = tier;
	}

	// GETTERS
	public String getName() {
		return this.name;
	}

	public String getOwner() {
		return this.owner;
	}

	public String getDescription() {
		return this.description;
	}

	public Instant getLastPaymentDate() {
		return this.lastPaymentDate;
	}

	public OrganizationTierEnum getTier() {
		return this.tier;
	}

	/**
	 * The tier is stored as the value returned by its getTier method, not as the enum constant, so
	 * tier must be non-null. The last payment date is passed as a Joda Instant.
	 */
	public ArrayList<Object> getSerializedProperties(){
		return new ArrayList<>(Arrays.asList(getId(),
				this.getName(),
				this.getOwner(),
				this.getDescription(),
				this.getLastPaymentDate(),
				this.getTier().getTier(),
				this.getCreatedDate())
		);
	}
	
	/**
	 * id, name, description, owner and tier keep their raw text, so tier is not validated here.
	 * last_payment_date is parsed with Joda Instant.parse, which expects ISO-8601 text and throws
	 * IllegalArgumentException otherwise.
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
					case "name": 
					case "description":
					case "owner":
					case "tier":
						formattedValueList.add(value);
						break;
					case "last_payment_date":
						formattedValueList.add(Instant.parse(value));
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
