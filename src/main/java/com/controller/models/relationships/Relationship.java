/*
 * Shared base for the link records; it passes either a prefix for new objects or an existing id
 * and creation date to BaseDatabaseObject, and a string date is first converted by
 * Utility.getDate.
 */
package com.controller.models.relationships;

import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.utility.Utility;

import java.text.ParseException;

import org.joda.time.Instant;

public abstract class Relationship extends BaseDatabaseObject
{
	public Relationship(ObjectIdPrefixEnum prefix)
	{
		super(prefix);
	}

	public Relationship(String id, String createdDate) throws ParseException
	{
		super(id, Utility.getDate(createdDate));
	}

	public Relationship(String id, Instant createdDate) throws ParseException
	{
		super(id, createdDate);
	}
}
