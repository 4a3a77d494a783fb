/*
 * Serves two paths through the SQLConnection inherited from EntityController: /300 for events in
 * the "Event" table and /301 for attendance relations in the "Event Relation" table. Both paths
 * follow one pattern. GET converts the query parameters into a filter map and wraps every matching
 * row in an entity. POST parses typed fields out of the request, builds an entity and inserts its
 * serialized properties. PUT runs an update from the parameter map, then re-reads the row by id to
 * return its stored state.
 */
package com.controller.endpoints;

import com.controller.models.entities.Event;
import com.controller.models.entities.enums.RecurringPeriodEnum;
import com.controller.models.relationships.EventAttendanceRelation;
import com.controller.models.relationships.enums.EventAttendanceTypeEnum;
import com.socialapplibrary.core.entity.enums.InvitePolicyEnum;
import com.socialapplibrary.core.entity.enums.ViewPrivacy;
import com.socialapplibrary.utility.Utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.Instant;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@EnableAutoConfiguration
public class EventController extends EntityController{

    // RETRIEVE Events by property
    @RequestMapping(value={"/300"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<Event> getEventsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException {

        // The String[] values of each parameter become lists, which getTableRows then receives as
        // its filter.
        Map<String, ArrayList<Object>> parameterMapping = Event.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Event\"")) {
            ArrayList<Event> events = new ArrayList<Event>();

            // serialize each row
            while(rs.next()){
                // Each Event is given the id column value and the cursor on this row; no matches
                // gives an empty list.
                Event currentEvent = new Event(rs.getString(ID), rs);
                events.add(currentEvent);
            }

            return events;
        }
    }

    // CREATE Event
    @RequestMapping(value={"/300"},method = RequestMethod.POST)
    @ResponseBody
    public Event postEvent(HttpServletRequest request) throws SQLException {

        // create event entity generated from request data
        Event event = new Event(
                request.getParameter("name"),
                request.getParameter("owner"),
                Utility.getDate(request.getParameter("start_date")),
                Utility.getDate(request.getParameter("end_date")),
                request.getParameter("address"),
                request.getParameter("description"),
                Integer.parseInt(request.getParameter("max_attendees")),
                InvitePolicyEnum.valueOf(request.getParameter("invite_policy")),
                Boolean.parseBoolean(request.getParameter("recurring")),
                request.getParameter("next_event_start_date") == null ? null : Instant.parse(request.getParameter("next_event_start_date")),
                request.getParameter("next_event_end_date") == null ? null : Instant.parse(request.getParameter("next_event_end_date")),
                RecurringPeriodEnum.valueOf(request.getParameter("recurring_period")),
                ViewPrivacy.valueOf(request.getParameter("view_privacy")));

        // All parsing happens in the constructor arguments above, so any of these stops the
        // request before this insert: a missing or non-numeric max_attendees
        // (NumberFormatException), an unknown enum name (IllegalArgumentException) or an absent
        // enum parameter (NullPointerException from valueOf). Only the next_event dates are
        // explicitly allowed to be null, and recurring is false when absent because
        // Boolean.parseBoolean returns false for null.
        getSQLConnection().prepareAndExecutePostStatement(event.getSerializedProperties(), Event.columnNames, "\"Event\"");
        return event;
    }

    // UPDATE Event by id
    @RequestMapping(value={"/300"},method = RequestMethod.PUT)
    @ResponseBody
    public Event putEvent(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {

        // The update receives the full parameter map; the id parameter is read on its own below so
        // the row can be fetched back after the update.
        Map<String, ArrayList<Object>> parameterMapping = Event.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update Event entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Event\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Event\"", entityId)) {
            // Stays null when no row has this id, so the caller gets a null body instead of an
            // error.
            Event resultEvent = null;
            while(rs.next()){
                resultEvent = new Event(entityId, rs);
            }
            return resultEvent;
        }
    }

    // RETRIEVE EventAttendanceRelations by property
    @RequestMapping(value={"/301"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<EventAttendanceRelation> getEventAttendanceRelationsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        // The double quotes are part of the table name passed, matching PostgreSQL's
        // quoted-identifier form for a name with a space or capitals.
        Map<String, ArrayList<Object>> parameterMapping = EventAttendanceRelation.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Event Relation\"")) {
            ArrayList<EventAttendanceRelation> eventAttendances = new ArrayList<EventAttendanceRelation>();

            // serialize each row
            while(rs.next()){
                // Built from the id column and the current row, the same way as the event listing
                // above.
                EventAttendanceRelation currentEventAttendance = new EventAttendanceRelation(rs.getString(ID), rs);
                eventAttendances.add(currentEventAttendance);
            }

            return eventAttendances;
        }
    }

    // CREATE EventAttendanceRelation
    @RequestMapping(value={"/301"},method = RequestMethod.POST)
    @ResponseBody
    public EventAttendanceRelation postEventAttendanceRelation(HttpServletRequest request) throws SQLException {

        // create EventAttendanceRelation entity generated from request data
        EventAttendanceRelation eventAttendance = new EventAttendanceRelation(
                request.getParameter("user_id"),
                request.getParameter("event_id"),
                EventAttendanceTypeEnum.valueOf(request.getParameter(TYPE)),
                Integer.parseInt(request.getParameter("waitlist_index")),
                Boolean.parseBoolean(request.getParameter("moderator")));

        // waitlist_index must parse as an int and type must be an exact EventAttendanceTypeEnum
        // name, or the request fails before the insert; moderator is false unless the parameter
        // equals "true" ignoring case, including when it is absent.
        getSQLConnection().prepareAndExecutePostStatement(eventAttendance.getSerializedProperties(), EventAttendanceRelation.columnNames, "\"Event Relation\"");
        return eventAttendance;
    }

    // UPDATE EventAttendanceRelation by id
    @RequestMapping(value={"/301"},method = RequestMethod.PUT)
    @ResponseBody
    public EventAttendanceRelation putEventAttendanceRelation(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {

        // The id read below uses the ID constant, which is "id", the same parameter the other PUT
        // handlers name literally.
        Map<String, ArrayList<Object>> parameterMapping = EventAttendanceRelation.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter(ID);

        // update EventAttendanceRelation entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Event Relation\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Event Relation\"", entityId)) {
            // Null when the update targeted an id with no row.
            EventAttendanceRelation resultEventAttendanceRelation = null;
            while(rs.next()){
                resultEventAttendanceRelation = new EventAttendanceRelation(entityId, rs);
            }
            return resultEventAttendanceRelation;
        }
    }
}
