/*
 * Serves /100 for users in the "User" table and /102 for user connections in the "Connection"
 * table, all through the SQLConnection inherited from EntityController. Both paths share one
 * pattern. GET converts query parameters into a filter map and wraps every matching row in an
 * entity. POST builds an entity from request parameters and inserts its serialized properties. PUT
 * runs an update from the parameter map, then re-reads the row by id so the response reflects what
 * was stored. Create responses are the objects built in memory, not rows read back.
 */
package com.controller.endpoints;

import com.controller.models.entities.User;
import com.controller.models.relationships.UserConnection;
import com.controller.models.relationships.enums.ConnectionTypeEnum;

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
public class UserController extends EntityController{

    // RETRIEVE Users by property
    @RequestMapping(value={"/100"}, method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<User> getUsersByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        Map<String, ArrayList<Object>> parameterMapping =
                User.formatRequestMap(request.getParameterMap());

        // "User" is passed with its double quotes, PostgreSQL's quoted-identifier form, since user
        // is a reserved word there.
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"User\"")) {
            ArrayList<User> users = new ArrayList<User>();

            // serialize each row
            while (rs.next()) {
                // One User per row, given the id column and the cursor on that row; no matches
                // gives an empty list.
                User currentUser = new User(rs.getString(ID), rs);

                users.add(currentUser);
            }

            return users;
        }
    }

    // CREATE User
    @RequestMapping(value={"/100"},method = RequestMethod.POST)
    @ResponseBody
    public User postUser(HttpServletRequest request) throws SQLException {

        // create user entity generated from request data
        User user = new User(request.getParameter("username"), request.getParameter("password"));

        // Only username and password feed the constructor, both taken as received; the response is
        // this object, not a re-read of the inserted row.
        getSQLConnection().prepareAndExecutePostStatement(user.getSerializedProperties(), User.columnNames, "\"User\"");
        return user;
    }

    // UPDATE User by id
    @RequestMapping(value={"/100"},method = RequestMethod.PUT)
    @ResponseBody
    public User putUser(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {
        // id is read on its own below so the updated row can be fetched back.
        Map<String, ArrayList<Object>> parameterMapping = User.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update user entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"User\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"User\"", entityId)) {
            // Null when no row has the id.
            User resultUser = null;
            while(rs.next()){
                resultUser = new User(entityId, rs);
            }
            return resultUser;
        }
    }

    // RETRIEVE UserConnections by property
    @RequestMapping(value={"/102"}, method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<UserConnection> getUserConnectionsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        Map<String, ArrayList<Object>> parameterMapping =
                UserConnection.formatRequestMap(request.getParameterMap());

        // Connections are filtered the same way as users, against the "Connection" table.
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Connection\"")) {
            ArrayList<UserConnection> userConnections = new ArrayList<UserConnection>();

            // serialize each row
            while (rs.next()) {
                // One UserConnection per row, from the id column and the cursor.
                UserConnection currentUserConnection = new UserConnection(rs.getString(ID), rs);

                userConnections.add(currentUserConnection);
            }

            return userConnections;
        }
    }

    // CREATE UserConnection
    @RequestMapping(value={"/102"},method = RequestMethod.POST)
    @ResponseBody
    public UserConnection postUserConnection(HttpServletRequest request) throws SQLException {

        // create UserConnection entity generated from request data
        UserConnection userConnection = new UserConnection(request.getParameter("user1"), request.getParameter("user2"), ConnectionTypeEnum.valueOf(request.getParameter(TYPE)));

        // type, read through the TYPE constant, must be an exact ConnectionTypeEnum name or
        // valueOf throws before the insert; user1 and user2 pass through unparsed.
        getSQLConnection().prepareAndExecutePostStatement(userConnection.getSerializedProperties(), UserConnection.columnNames, "\"Connection\"");
        return userConnection;
    }

    // UPDATE UserConnection by id
    @RequestMapping(value={"/102"},method = RequestMethod.PUT)
    @ResponseBody
    public UserConnection putUserConnection(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {
        // The update runs from this map, then the id read below fetches the row back.
        Map<String, ArrayList<Object>> parameterMapping = UserConnection.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update UserConnection entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Connection\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Connection\"", entityId)) {
            // Null when the id matches no row.
            UserConnection resultUserConnection = null;
            while(rs.next()){
                resultUserConnection = new UserConnection(entityId, rs);
            }
            return resultUserConnection;
        }
    }
}
