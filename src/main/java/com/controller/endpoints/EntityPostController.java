/*
 * Serves the /501 path for post entities kept in the "Entity Post" table, using the SQLConnection
 * inherited from EntityController. GET turns the query parameters into a filter map and returns
 * every matching row as an EntityPost. POST builds an EntityPost from request parameters and
 * inserts its serialized properties. PUT runs an update from the parameter map, then re-reads the
 * row by id so the response shows what was stored.
 */
package com.controller.endpoints;

import com.controller.models.entities.EntityPost;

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
public class EntityPostController extends EntityController{

    // RETRIEVE EntityPost by property
    @RequestMapping(value={"/501"},method = RequestMethod.GET)
    @ResponseBody
    public ArrayList<EntityPost> getPostsByProperty(HttpServletRequest request) throws ClassNotFoundException, SQLException, ParseException {

        // Converts the servlet's name-to-String[] map into the name-to-list map that getTableRows
        // takes as its filter.
        Map<String, ArrayList<Object>> parameterMapping = EntityPost.formatRequestMap(request.getParameterMap());

        // get rows
        try (ResultSet rs = getSQLConnection().getTableRows(parameterMapping, "\"Entity Post\"")) {
            ArrayList<EntityPost> posts = new ArrayList<EntityPost>();

            // serialize each row
            while(rs.next()){
                // The id column is read here and passed alongside the cursor positioned on this
                // row; a query with no matches returns an empty list.
                EntityPost currentPost = new EntityPost(rs.getString(ID), rs);
                posts.add(currentPost);
            }

            return posts;
        }
    }

    // CREATE EntityPost
    @RequestMapping(value={"/501"},method = RequestMethod.POST)
    @ResponseBody
    public EntityPost postEntityPost(HttpServletRequest request) throws SQLException {

        // create EntityPost entity generated from request data
        EntityPost entityPost = new EntityPost(
                request.getParameter("parent_id"),
                request.getParameter("entity_id"),
                request.getParameter("content"),
                request.getParameter("poster"),
                Instant.parse(request.getParameter("created_date")));


        // Instant.parse rejects a malformed created_date before this insert runs; the response is
        // the object built above, not a re-read of the row.
        getSQLConnection().prepareAndExecutePostStatement(entityPost.getSerializedProperties(), EntityPost.columnNames, "\"Entity Post\"");
        return entityPost;
    }

    // UPDATE EntityPost by id
    @RequestMapping(value={"/501"},method = RequestMethod.PUT)
    @ResponseBody
    public EntityPost putEntityPost(HttpServletRequest request) throws SQLException, ClassNotFoundException {

        // The whole map goes to the update, while id is read on its own below so the row can be
        // fetched back afterwards.
        Map<String, ArrayList<Object>> parameterMapping = EntityPost.formatRequestMap(request.getParameterMap());

        // id = id of entity being updated
        String entityId = request.getParameter("id");

        // update EntityPost entity generated from request data
        getSQLConnection().prepareAndExecuteUpdateStatement(parameterMapping, "\"Entity Post\"");

        // Get updated row and return serialization of it
        try (ResultSet rs = getSQLConnection().getTableRowById("\"Entity Post\"", entityId)) {
            EntityPost resultEntityPost = null;
            // If no row has this id the loop never runs and null is returned; if several match,
            // the last one read wins.
            while(rs.next()){
                resultEntityPost = new EntityPost(entityId, rs);
            }
            return resultEntityPost;
        }
    }
}
