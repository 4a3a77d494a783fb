/*
 * Models an event and converts it between caller arguments, string request values, JDBC rows, flat
 * column-ordered values and JSON. Every constructor passes its data through the setters, which
 * drop blank strings, null start or end dates and non-positive attendee limits, leaving the field
 * at its previous value. Constructors that take an address fill the location by geocoding it,
 * while the row constructor parses the stored location instead. getSerializedProperties emits
 * values in columnNames order for storage, and formatRequestMap turns string-array parameter maps
 * into typed lists keyed by column name.
 */
package com.controller.models.entities;

import com.controller.models.entities.enums.RecurringPeriodEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socialapplibrary.core.entity.BaseDatabaseObject;
import com.socialapplibrary.core.entity.enums.InvitePolicyEnum;
import com.socialapplibrary.core.entity.enums.ObjectIdPrefixEnum;
import com.socialapplibrary.core.entity.enums.ViewPrivacy;
import com.socialapplibrary.utility.GeoUtility;
import com.socialapplibrary.utility.Utility;

import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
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

public class Event extends Entity {
    /**
     * Double quotes make the table name a quoted SQL identifier, which keeps its exact
     * capitalisation.
     */
    public static final String TABLENAME = "\"Event\"";
    public static final String NAME = "name";
    public static final String OWNER = "owner";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String ADDRESS = "address";
    public static final String LOCATION = "exact_location";
    public static final String DESCRIPTION = "description";
    public static final String MAX_ATTENDEES = "max_attendees";
    public static final String INVITE_POLICY = "invite_policy";
    public static final String RECURRING = "recurring";
    public static final String NEXT_EVENT_START_DATE = "next_event_start_date";
    public static final String NEXT_EVENT_END_DATE = "next_event_end_date";
    public static final String VIEW_PRIVACY = "view_privacy";
    public static final String RECURRING_PERIOD = "recurring_period";

    // Id lies in the id column

    private String name;
    private String owner;
    private Instant startDate;
    private Instant endDate;
    private String address;
    /**
     * Geographic point for the address: constructors that take an address fill it by geocoding,
     * and the row constructor parses it from the stored column.
     */
    private GeoUtility.Location exactLocation;
    private String description;
    /**
     * Stays 0 unless a positive value is set, since setMaxAttendees ignores zero and negatives.
     */
    private int maxAttendees;
    private InvitePolicyEnum invitePolicy;
    private boolean recurring;
    /**
     * The next-event dates stay null when the caller or the row gives no next occurrence.
     */
    private Instant nextEventStartDate;
    private Instant nextEventEndDate;
    private ViewPrivacy viewPrivacy;
    private RecurringPeriodEnum recurringPeriod;

    /**
     * Sixteen column names; getSerializedProperties yields seventeen values in the same order,
     * because exact_location expands into longitude followed by latitude.
     */
    public static final List<String> columnNames = Collections.unmodifiableList(Arrays.asList(
            "id",
            NAME,
            OWNER,
            START_DATE,
            END_DATE,
            ADDRESS,
            LOCATION,
            DESCRIPTION,
            MAX_ATTENDEES,
            INVITE_POLICY,
            RECURRING,
            NEXT_EVENT_START_DATE,
            NEXT_EVENT_END_DATE,
            RECURRING_PERIOD,
            VIEW_PRIVACY,
            "created_date"));
    // When a new event is being added.
    public Event(String name, String owner, Instant startDate, Instant endDate, String address,
                 String description, int maxAttendees, InvitePolicyEnum invitePolicy,
                 ViewPrivacy viewPrivacy) {
        // Generates a new EVENT id; a new event starts non-recurring with period None, and both
        // next-event dates are left null.
        super(ObjectIdPrefixEnum.EVENT);
        this.setName(name);
        this.setOwner(owner);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
        this.setAddress(address);
        // The location is derived by geocoding the address string through GeoUtility rather than
        // supplied by the caller.
        this.setLocation(GeoUtility.convertAddressToGeoLocation(address));
        this.setDescription(description);
        this.setMaxAttendees(maxAttendees);
        this.setInvitePolicy(invitePolicy);
        this.setRecurring(false);
        this.setRecurringPeriod(RecurringPeriodEnum.None);
        this.setViewPrivacy(viewPrivacy);
    }

    // When being constructed from a map.
    public Event(String id, String name, String owner, String startDate, String endDate, String address, String location, String description, String maxAttendees, String invitePolicy, String recurring, String nextEventStartDate, String nextEventEndDate, String recurringPeriod, String viewPrivacy, String createdDate) throws ParseException {
        // These null checks run before parsing, so a missing required field fails with its own
        // name instead of a parse error. The next-event dates are optional and stay null if missing.
        super(id, Utility.getDate(createdDate));
        Utility.throwNullParamException(name, "name");
        Utility.throwNullParamException(owner, "owner");
        Utility.throwNullParamException(startDate, "startDate");
        Utility.throwNullParamException(endDate, "endDate");
        Utility.throwNullParamException(address, "address");
        Utility.throwNullParamException(location, "location");
        Utility.throwNullParamException(description, "description");
        Utility.throwNullParamException(maxAttendees, "maxAttendees");
        Utility.throwNullParamException(invitePolicy, "invitePolicy");
        Utility.throwNullParamException(recurring, "recurring");
        Utility.throwNullParamException(recurringPeriod, "recurringPeriod");
        Utility.throwNullParamException(viewPrivacy, "viewPrivacy");
        this.setName(name);
        this.setOwner(owner);
        // Start, end and created dates go through Utility.getDate, while the optional next-event
        // dates below use Joda's ISO-8601 Instant.parse instead.
        this.setStartDate(Utility.getDate(startDate));
        this.setEndDate(Utility.getDate(endDate));
        this.setAddress(address);
        this.setLocation(GeoUtility.convertAddressToGeoLocation(address));
        this.setDescription(description);
        // A non-numeric string throws NumberFormatException; "0" or a negative number parses but
        // is then ignored by the setter, leaving 0.
        this.setMaxAttendees(Integer.parseInt(maxAttendees));
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "yes", becomes false without an error.
        this.setRecurring(Boolean.parseBoolean(recurring));
        this.setNextEventStartDate(nextEventStartDate == null ? null : Instant.parse(nextEventStartDate));
        this.setNextEventEndDate(nextEventEndDate == null ? null : Instant.parse(nextEventEndDate));
        // valueOf needs the exact enum constant name and throws IllegalArgumentException for any
        // other text, including a difference in case.
        this.setRecurringPeriod(RecurringPeriodEnum.valueOf(recurringPeriod));
        this.setInvitePolicy(InvitePolicyEnum.valueOf(invitePolicy));
        this.setViewPrivacy(ViewPrivacy.valueOf(viewPrivacy));
    }

    /**
     * Every timestamp column read here must be non-null, since each value is converted through
     * toString, except the next-event dates, which stay null when the row has none.
     */
    public Event(String id, ResultSet rs) throws SQLException {
        super(id, Utility.parseSQLTimestampToInstant(rs.getTimestamp("created_date").toString()));

        this.setName(rs.getString(NAME));
        this.setOwner(rs.getString(OWNER));
        this.setStartDate(Utility.parseSQLTimestampToInstant(rs.getTimestamp(START_DATE).toString()));
        this.setEndDate(Utility.parseSQLTimestampToInstant(rs.getTimestamp(END_DATE).toString()));
        this.setAddress(rs.getString(ADDRESS));
        // Unlike the other constructors, this one parses the location from the stored column
        // instead of geocoding the address.
        this.setLocation(GeoUtility.Location.parseLocation(rs.getString(LOCATION)));
        this.setDescription(rs.getString(DESCRIPTION));
        // The column is read as a string and then parsed, so a NULL value reaches Integer.parseInt
        // as null and throws NumberFormatException.
        this.setMaxAttendees(Integer.parseInt(rs.getString(MAX_ATTENDEES)));
        this.setInvitePolicy(InvitePolicyEnum.valueOf(rs.getString(INVITE_POLICY)));
        // getBoolean returns false for SQL NULL, so a missing flag reads as non-recurring.
        this.setRecurring(rs.getBoolean(RECURRING));
        // Each timestamp is read once into a local, so the null test and the conversion use the
        // same value.
        Timestamp nextEventStart = rs.getTimestamp(NEXT_EVENT_START_DATE);
        Timestamp nextEventEnd = rs.getTimestamp(NEXT_EVENT_END_DATE);
        this.setNextEventStartDate(nextEventStart == null ? null : Utility.parseSQLTimestampToInstant(nextEventStart.toString()));
        this.setNextEventEndDate(nextEventEnd == null ? null : Utility.parseSQLTimestampToInstant(nextEventEnd.toString()));
        this.setRecurringPeriod(RecurringPeriodEnum.valueOf(rs.getString(RECURRING_PERIOD)));
        this.setViewPrivacy(ViewPrivacy.valueOf(rs.getString(VIEW_PRIVACY)));

    }

    /**
     * Delegates to the new-event constructor, so it generates an id and geocodes the fixed
     * address. The empty strings are blank and 0 is not positive, so name, owner and description
     * stay null and maxAttendees stays 0.
     */
    public Event() {
        this("", "", Instant.now(), Instant.now(),
                "1600 Amphitheatre Parkway Mountain View, CA 94043 United States",
                "", 0, InvitePolicyEnum.PUBLIC, ViewPrivacy.Public);
    }

    /**
     * Works like the nine-argument new-event constructor, except that the recurrence flag, period
     * and next-event dates come from the caller.
     */
    public Event(String name, String owner, Instant startDate, Instant endDate, String address, String description, int maxAttendees, InvitePolicyEnum invitePolicy, boolean recurring, Instant nextEventStartDate, Instant nextEventEndDate, RecurringPeriodEnum period, ViewPrivacy viewPrivacy) {
        super(ObjectIdPrefixEnum.EVENT);
        this.setName(name);
        this.setOwner(owner);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
        this.setAddress(address);
        this.setLocation(GeoUtility.convertAddressToGeoLocation(address));
        this.setDescription(description);
        this.setMaxAttendees(maxAttendees);
        this.setInvitePolicy(invitePolicy);
        this.setRecurring(recurring);
        this.setNextEventStartDate(nextEventStartDate);
        this.setNextEventEndDate(nextEventEndDate);
        this.setRecurringPeriod(period);
        this.setViewPrivacy(viewPrivacy);
    }

    public Event(String id, String name, String owner, Instant startDate, Instant endDate, String address, GeoUtility.Location location, String description, int maxAttendees, InvitePolicyEnum invitePolicy, boolean recurring, Instant nextEventStartDate, Instant nextEventEndDate, RecurringPeriodEnum period, ViewPrivacy viewPrivacy, Instant createdDate) {
        // Rebuilds an existing event with its own id and creation date, while still running every
        // setter's checks.
        super(id, createdDate);
        this.setName(name);
        this.setOwner(owner);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
        this.setAddress(address);
        // As in the other constructors that take an address, the location is recomputed from the
        // address by geocoding.
        this.setLocation(GeoUtility.convertAddressToGeoLocation(address));
        this.setDescription(description);
        this.setMaxAttendees(maxAttendees);
        this.setInvitePolicy(invitePolicy);
        this.setRecurring(recurring);
        this.setNextEventStartDate(nextEventStartDate);
        this.setNextEventEndDate(nextEventEndDate);
        this.setRecurringPeriod(period);
        this.setViewPrivacy(viewPrivacy);
    }

    // Grab parameters.
    public String getName() {
        return this.name;
    }

    public String getOwner() {
        return this.owner;
    }

    public Instant getStartDate() {
        return this.startDate;
    }

    public Instant getEndDate() {
        return this.endDate;
    }

    public String getAddress() {
        return this.address;
    }

    public GeoUtility.Location getLocation() {
        return this.exactLocation;
    }

    public String getDescription() {
        return this.description;
    }

    public int getMaxAttendees() {
        return this.maxAttendees;
    }

    public InvitePolicyEnum getInvitePolicy() {
        return invitePolicy;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public Instant getNextEventStartDate() {
        return nextEventStartDate;
    }

    public Instant getNextEventEndDate() {
        return nextEventEndDate;
    }

    public RecurringPeriodEnum getRecurringPeriod() {
        return recurringPeriod;
    }

    public ViewPrivacy getViewPrivacy() {
        return viewPrivacy;
    }

    // Set parameters.
    public void setName(String eventName) {
        // Blank means null, empty or whitespace only; such a value is ignored and the previous
        // name is kept, which is null on a fresh object. Owner, address and description follow the
        // same rule.
        if (!StringUtils.isBlank(eventName)) {
            this.name = eventName;
        }
    }

    public void setOwner(String eventOwner) {
        if (!StringUtils.isBlank(eventOwner)) {
            this.owner = eventOwner;
        }
    }

    public void setStartDate(Instant eventStartDate) {
        // Null dates are ignored, so an existing start or end date cannot be cleared through these
        // setters.
        if (eventStartDate != null) {
            this.startDate = eventStartDate;
        }
    }

    public void setEndDate(Instant eventEndDate) {
        if (eventEndDate != null) {
            this.endDate = eventEndDate;
        }
    }

    public void setAddress(String address) {
        if (!StringUtils.isBlank(address)) {
            this.address = address;
        }
    }

    /**
     * Accepts null, unlike the string and date setters.
     */
    public void setLocation(GeoUtility.Location location) {
        this.exactLocation = location;
    }

    public void setDescription(String description) {
        if (!StringUtils.isBlank(description)) {
            this.description = description;
        }
    }

    public void setMaxAttendees(int maxAttendees) {
        // Zero and negatives are ignored; for example setMaxAttendees(-1) on a new event leaves 0,
        // while setMaxAttendees(50) stores 50.
        if (maxAttendees > 0) {
            this.maxAttendees = maxAttendees;
        }
    }

    public void setInvitePolicy(InvitePolicyEnum invitePolicy) {
        this.invitePolicy = invitePolicy;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setNextEventStartDate(Instant startDate) {
        this.nextEventStartDate = startDate;
    }

    public void setRecurringPeriod(RecurringPeriodEnum period) {
        this.recurringPeriod = period;
    }

    public void setNextEventEndDate(Instant endDate) {
        this.nextEventEndDate = endDate;
    }

    public void setViewPrivacy(ViewPrivacy privacy) {
        this.viewPrivacy = privacy;
    }

    /**
     * Location, invite policy, recurring period and view privacy must be non-null here, since each
     * is dereferenced. Enums are written as their toString text, and the location as two values,
     * longitude before latitude.
     */
    public ArrayList<Object> getSerializedProperties() {
        return new ArrayList<Object>(Arrays.asList(this.getId(), this.getName(),
                this.getOwner(),
                this.getStartDate(),
                this.getEndDate(),
                this.getAddress(),
                this.getLocation().longitude,
                this.getLocation().latitude,
                this.getDescription(),
                this.getMaxAttendees(),
                this.getInvitePolicy().toString(),
                this.isRecurring(),
                this.getNextEventStartDate(),
                this.getNextEventEndDate(),
                this.getRecurringPeriod().toString(),
                this.getViewPrivacy().toString(),
                this.getCreatedDate()));
    }

    // Method to format a raw request map into the appropriate format.
    public static Map<String, ArrayList<Object>> formatRequestMap(Map<String, String[]> requestMap) {
        // Base-class parsing runs over the same raw map, and its entries are merged last, so they
        // win on any shared key.
        Map<String, ArrayList<Object>> baseMap = BaseDatabaseObject.formatRequestMap(requestMap);
        Map<String, ArrayList<Object>> formattedMap = new HashMap<>();
        Iterator it = requestMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            final String key = (String) pair.getKey();
            String[] values = (String[]) pair.getValue();
            ArrayList<Object> formattedValueList = new ArrayList<>();
            // Once a key proves unrecognised, keyExists turns false, the remaining values are
            // skipped and the key is left out of the result.
            boolean keyExists = true;
            for (String value : values) {
                if (keyExists) {
                    switch (key) {
                        case "id":
                        case NAME:
                        case OWNER:
                        case ADDRESS:
                        case DESCRIPTION:
                        case INVITE_POLICY:
                        case RECURRING_PERIOD:
                        case VIEW_PRIVACY:
                            formattedValueList.add(value);
                            break;
                        case START_DATE:
                        case END_DATE:
                        case NEXT_EVENT_START_DATE:
                        case NEXT_EVENT_END_DATE:
                            // Dates must be ISO-8601 text for Joda's Instant.parse; a malformed
                            // value throws IllegalArgumentException.
                            formattedValueList.add(Instant.parse(value));
                            break;
                        case MAX_ATTENDEES:
                            formattedValueList.add(Integer.parseInt(value));
                            break;
                        case RECURRING:
                            formattedValueList.add(Boolean.parseBoolean(value));
                            break;
                        case LOCATION:
                            // Here the location comes from the request's point text through
                            // GeoUtility, not from geocoding an address.
                            formattedValueList.add(GeoUtility.Location.parseRequestPointToLocation(value));
                            break;
                        default:
                            keyExists = false;
                            break;
                    }
                }
            }
            // A key with an empty value array never enters the switch, so it is kept with an empty
            // list even if unrecognised. Example: {max_attendees: ["5"], foo: ["x"]} gives
            // max_attendees -> [5] and no foo entry.
            if (keyExists) {
                formattedMap.put(key, formattedValueList);
            }
        }
        formattedMap.putAll(baseMap);
        return formattedMap;
    }

    public static String toJson(ArrayList<Event> entities) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose to erasure.
        Type type = new TypeToken<ArrayList<Event>>(){}.getType();
        return gson.toJson(entities, type);
    }

    public static Event fromJson(String event) {
        Gson gson = new Gson();
        // Gson creates the object through the no-argument constructor and then assigns fields
        // directly, so the setters' blank and positive checks do not run. Fields missing from the
        // JSON keep the defaults that constructor set.
        return gson.fromJson(event, Event.class);
    }
}
