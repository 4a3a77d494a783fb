package com.controller.models.entities;

import com.google.gson.Gson;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;

import java.util.ArrayList;

import org.bson.Document;

public class Notification extends Entity {
	
	private  String        sender;
	private  ArrayList<String> receivers;
	private  String        message;
	private  String        linkingId;
	
	public Notification(String sender, ArrayList<String> receivers, String message, String linkingId) {
		super(ObjectIdPrefixEnum.NOTIFICATION);

		this.sender     = sender;
		this.receivers  = receivers;
		this.message    = message;
		this.linkingId  = linkingId;
	}

	/**
	 * receivers must be non-null, because its toString is called here.
	 */
	public String toString() {
		return String.format(
	    "Notification[id=%s, sender=%s, receivers=%s date=%s message=%s linkingId=%s]",
	    getId(), this.sender, this.receivers.toString(), this.getCreatedDate().toString(), this.message, this.linkingId);
	}
	
	public Document toDocument() {
		Gson g = new Gson();
		String jsonData = g.toJson(this);
		return Document.parse(jsonData);
	}
	
	@Override
	public ArrayList<Object> getSerializedProperties() {
		return null;
	}
	
	
}
