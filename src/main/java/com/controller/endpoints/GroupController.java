/*
 * Serves three paths through the SQLConnection inherited from EntityController: /200 for groups in
 * the "Group" table, /201 for memberships in "Group Membership" and /202 for parent-child links in
 * "Group Relationship". Each path has the same three handlers. GET converts query parameters into
 * a filter map and returns every matching row as an entity. POST builds an entity from request
 * fields, parsing the typed ones, and inserts its serialized properties. PUT runs an update from
 * the parameter map, then reads the row back by id so the response reflects the stored state
 * rather than the request.
 */
package com.controller.endpoints;

import com.controller.models.entities.Group;
import com.controller.models.relationships.GroupMembership;
import com.controller.models.relationships.GroupRelationship;
import com.controller.models.relationships.enums.GroupMembershipTypeEnum;
import com.socialapplibrary.core.entity.enums.InvitePolicyEnum;
import com.socialapplibrary.core.entity.enums.ViewPrivacy;
import com.socialapplibrary.utility.Utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@EnableAutoConfiguration
public class GroupController extends EntityController{

    // RETRIEVE Groups by property
    @RequestMapping(value={"/200"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<Group> getGroupsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        // The request's parameters, converted to a list per name, become the filter for
        // getTableRows.
        Map<String, ArrayList<Object>> parameterMapping = Group.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Group\"")) {
            ArrayList<Group> groups = new ArrayList<Group>();
            // serialize each row
            while(rs.next()){
                // Each row yields one Group built from its id column and the cursor; an empty
                // result gives an empty list.
                Group currentGroup = new Group(rs.getString(ID), rs);
                groups.add(currentGroup);
            }

            return groups;
        }
    }

    // CREATE Group
    @RequestMapping(value={"/200"},method = RequestMethod.POST)
    @ResponseBody
    public Group postGroup(HttpServletRequest request) throws SQLException {

        // create Group entity generated from request data
        Group group = new Group(
                request.getParameter("name"),
                request.getParameter("description"),
                InvitePolicyEnum.valueOf(request.getParameter("invite_policy")),
                request.getParameter("city"),
                request.getParameter("state"),
                ViewPrivacy.valueOf(request.getParameter("view_privacy")),
                Double.parseDouble(request.getParameter("membership_cost")),
                request.getParameter("organization"));

        // membership_cost goes through Double.parseDouble, which throws on a missing or
        // non-numeric value, and invite_policy and view_privacy must be exact constant names for
        // valueOf. Any of these failures stops the request before the insert, while the other
        // fields pass through as raw strings that may be null.
        getSQLConnection().prepareAndExecutePostStatement(group.getSerializedProperties(), Group.columnNames, "\"Group\"");
        return group;
    }

    // UPDATE Group by id
    @RequestMapping(value={"/200"},method = RequestMethod.PUT)
    @ResponseBody
    public Group putGroup(HttpServletRequest request) throws SQLException, ClassNotFoundException {

        // Update first, then read back, so the returned Group reflects the stored row rather than
        // the request.
        Map<String, ArrayList<Object>> parameterMapping = Group.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update Group entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Group\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Group\"", entityId)) {
            // Null if no row has the given id; if several match, the last one wins.
            Group resultGroup = null;
            while(rs.next()){
                resultGroup = new Group(entityId, rs);
            }
            return resultGroup;
        }
    }

    // RETRIEVE GroupMemberships by property
    @RequestMapping(value={"/201"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<GroupMembership> getGroupMembershipsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        // The quotes around the table name are passed as part of the string, as PostgreSQL needs
        // for a name with a space.
        Map<String, ArrayList<Object>> parameterMapping = GroupMembership.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Group Membership\"")) {
            ArrayList<GroupMembership> groupMemberships = new ArrayList<GroupMembership>();
            // serialize each row
            while(rs.next()){
                // Built from the id column and the current row, the same way as the group listing
                // above.
                GroupMembership currentGroupMembership = new GroupMembership(rs.getString(ID), rs);
                groupMemberships.add(currentGroupMembership);
            }

            return groupMemberships;
        }
    }

    // CREATE GroupMembership
    @RequestMapping(value={"/201"},method = RequestMethod.POST)
    @ResponseBody
    public GroupMembership postGroupMembership(HttpServletRequest request) throws SQLException {

        // create GroupMembership entity generated from request data
        GroupMembership groupMembership = new GroupMembership(
                request.getParameter("group_id"),
                request.getParameter("user_id"),
                GroupMembershipTypeEnum.valueOf(request.getParameter("type")),
                Boolean.parseBoolean(request.getParameter("moderator")),
                Utility.getUtcNow());

        // The timestamp argument comes from Utility.getUtcNow on the server, not from the request.
        // type must be an exact GroupMembershipTypeEnum name or valueOf throws, and moderator is
        // false unless the parameter equals "true" ignoring case, including when it is absent.
        getSQLConnection().prepareAndExecutePostStatement(groupMembership.getSerializedProperties(), GroupMembership.columnNames, "\"Group Membership\"");
        return groupMembership;
    }

    // UPDATE GroupMembership by id
    @RequestMapping(value={"/201"},method = RequestMethod.PUT)
    @ResponseBody
    public GroupMembership putGroupMembership(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {

        // The parameter map is handed to the update, and id is also read on its own below to fetch
        // the row back.
        Map<String, ArrayList<Object>> parameterMapping = GroupMembership.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update GroupMembership entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Group Membership\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Group Membership\"", entityId)) {
            // Null when the id matches no row.
            GroupMembership resultGroupMembership = null;
            while(rs.next()){
                resultGroupMembership = new GroupMembership(entityId, rs);
            }
            return resultGroupMembership;
        }
    }

    // RETRIEVE GroupRelationships by property
    @RequestMapping(value={"/202"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<GroupRelationship> getGroupRelationshipsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        // Relationship rows are filtered the same way as groups and memberships, against the
        // "Group Relationship" table.
        Map<String, ArrayList<Object>> parameterMapping = GroupRelationship.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Group Relationship\"")) {
            ArrayList<GroupRelationship> groupRelationships = new ArrayList<GroupRelationship>();
            // serialize each row
            while(rs.next()){
                // One GroupRelationship per row, from the id column and the cursor.
                GroupRelationship currentGroupRelationship = new GroupRelationship(rs.getString(ID), rs);
                groupRelationships.add(currentGroupRelationship);
            }

            return groupRelationships;
        }
    }

    // CREATE GroupRelationship
    @RequestMapping(value={"/202"},method = RequestMethod.POST)
    @ResponseBody
    public GroupRelationship postGroupRelationship(HttpServletRequest request) throws SQLException {

        // create GroupRelationship entity generated from request data
        GroupRelationship groupRelationship = new GroupRelationship(
                request.getParameter("parent_group"),
                request.getParameter("child_group"));

        // Nothing is parsed for this entity, so an absent parent_group or child_group reaches the
        // constructor as null instead of failing here.
        getSQLConnection().prepareAndExecutePostStatement(groupRelationship.getSerializedProperties(), GroupRelationship.columnNames, "\"Group Relationship\"");
        return groupRelationship;
    }

    // UPDATE GroupRelationship by id
    @RequestMapping(value={"/202"},method = RequestMethod.PUT)
    @ResponseBody
    public GroupRelationship putGroupRelationship(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {

        // The update runs first, then the id read below fetches the changed row back.
        Map<String, ArrayList<Object>> parameterMapping = GroupRelationship.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update GroupRelationship entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Group Relationship\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Group Relationship\"", entityId)) {
            // Null when no row has the id.
            GroupRelationship resultGroupRelationship = null;
            while(rs.next()){
                resultGroupRelationship = new GroupRelationship(entityId, rs);
            }
            return resultGroupRelationship;
        }
    }
}
