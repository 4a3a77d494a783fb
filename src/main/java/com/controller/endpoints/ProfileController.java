/*
 * Serves the /101 path for profiles in the "Profile" table through the SQLConnection inherited
 * from EntityController. GET returns every row matching the converted query parameters. POST
 * builds a Profile from request fields and inserts it. PUT applies an update from the parameter
 * map, then re-reads the row by id to return it.
 */
package com.controller.endpoints;

import com.controller.models.entities.Profile;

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
public class ProfileController extends EntityController {

    // RETRIEVE Profiles by property
    @RequestMapping(value={"/101"}, method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<Profile> getProfilesByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException {

        Map<String, ArrayList<Object>> parameterMapping =
                Profile.formatRequestMap(request.getParameterMap());

        // An empty match yields an empty list rather than null.
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Profile\"")) {
            ArrayList<Profile> profiles = new ArrayList<Profile>();

            while (rs.next()) {

                // Each Profile gets the row's id column and the cursor on that row.
                Profile currentProfile = new Profile(rs.getString(ID), rs);

                profiles.add(currentProfile);
            }

            return profiles;
        }
    }

    // CREATE Profile
    @RequestMapping(value={"/101"},method = RequestMethod.POST)
    @ResponseBody
    public Profile postProfile(HttpServletRequest request) throws SQLException {

        // gender and type are parsed with valueOf on the nested Profile.Gender and Profile.Type
        // enums, so a missing or misspelled value throws before the insert. The remaining fields,
        // user_id and email included, are passed as raw strings that may be null.
        Profile profile = new Profile(
                request.getParameter("user_id"),
                request.getParameter("first_name"),
                request.getParameter("last_name"),
                Profile.Gender.valueOf(request.getParameter("gender")),
                request.getParameter("city"),
                request.getParameter("state"),
                request.getParameter("country"),
                Profile.Type.valueOf(request.getParameter("type")),
                request.getParameter("email"));

        getSQLConnection().prepareAndExecutePostStatement(profile.getSerializedProperties(), Profile.columnNames, "\"Profile\"");
        return profile;
    }

    // UPDATE Profile by id
    @RequestMapping(value={"/101"},method = RequestMethod.PUT)
    @ResponseBody
    public Profile putProfile(HttpServletRequest request) throws SQLException, ClassNotFoundException, ParseException {

        // id is read separately below because the row is fetched back by it after the update.
        Map<String, ArrayList<Object>> parameterMapping = Profile.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update Profile entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Profile\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Profile\"", entityId)) {
            // Stays null when no row carries that id.
            Profile resultProfile = null;
            while(rs.next()){
                resultProfile = new Profile(entityId, rs);
            }
            return resultProfile;
        }
    }
}
