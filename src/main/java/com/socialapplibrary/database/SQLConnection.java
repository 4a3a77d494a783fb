/*
 * Turns maps of column name to value lists into parameterized SELECT and UPDATE statements, and
 * turns column lists into INSERT statements, all run on the one connection that connect() opens.
 * The SQL text and the parameter binding are built in separate passes, so they must agree. A
 * Location always takes point(?, ?) and binds two doubles, an Instant binds as a Timestamp, and
 * anything else takes one ? and binds through setObject. Reads hand back an open ResultSet, while
 * writes close their own statement.
 */
package com.socialapplibrary.database;

import com.socialapplibrary.utility.GeoUtility.Location;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import org.joda.time.Instant;

/**
 * One PostgreSQL database and schema. Connects on first use and keeps that connection. Every value
 * goes in as a statement parameter; table names are used as given (already quoted).
 */
public class SQLConnection {

    /**
     * The key left out of the SET list of an update and bound last as its WHERE value.
     */
    private static final String ID = "id";
    /**
     * The column whose insert placeholder is point(?, ?), so its Location value binds as two
     * doubles.
     */
    private static final String LOCATION = "exact_location";

    private final String url;
    private final Properties properties = new Properties();
    /**
     * Null until the first statement; connect() is synchronized so that two first calls can't open
     * two connections.
     */
    private Connection connection;

    public SQLConnection(String host, String port, String dbName, String user, String password, String schema) {
        url = "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        properties.setProperty("currentSchema", schema);
    }

    /**
     * Rows matching every key that has values; a key's several values match any of them.
     */
    public ResultSet getTableRows(Map<String, ArrayList<Object>> map, String table) throws ClassNotFoundException, SQLException {
        List<Object> values = new ArrayList<>();
        // With no usable key the joiner yields empty text, so the query has no WHERE and returns
        // every row.
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
            // A key with an empty list adds no condition, rather than an empty () group.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            StringJoiner anyOf = new StringJoiner(" OR ", "(", ")");
            for (Object value : entry.getValue()) {
                // Points compare with ~=, PostgreSQL's same-as operator for geometric types; every
                // other value uses =.
                String operator = value instanceof Location ? " ~= " : " = ";
                anyOf.add(quote(entry.getKey()) + operator + placeholder(value));
                // Values are collected in placeholder order. For example, {type: [Friend,
                // Pending]} gives WHERE ("type" = ? OR "type" = ?), binding Friend then Pending.
                values.add(value);
            }
            where.add(anyOf.toString());
        }
        return query("SELECT * FROM " + table + where, values);
    }

    /**
     * The id is bound as the single parameter; the caller closes the returned ResultSet.
     */
    public ResultSet getTableRowById(String table, String id) throws SQLException, ClassNotFoundException {
        return query("SELECT * FROM " + table + " WHERE \"id\" = ?", Collections.singletonList(id));
    }

    /**
     * Inserts the values in column order; exact_location takes two of them, longitude then latitude.
     */
    public void prepareAndExecutePostStatement(ArrayList<Object> values, List<String> columnNames, String table) throws SQLException {
        StringJoiner columns = new StringJoiner(", ", " (", ")");
        StringJoiner placeholders = new StringJoiner(", ", " VALUES (", ")");
        for (String column : columnNames) {
            columns.add(quote(column));
            // values must follow columnNames order, and the Location must sit at exact_location's
            // position, because prepare binds it as the two doubles for these two ?.
            placeholders.add(LOCATION.equals(column) ? "point(?, ?)" : "?");
        }
        // The statement is closed after the insert, and also when executeUpdate throws.
        try (PreparedStatement statement = prepare("INSERT INTO " + table + columns + placeholders, values)) {
            statement.executeUpdate();
        }
    }

    /**
     * Updates the row whose id is the map's id, setting every other key that has a value.
     */
    public void prepareAndExecuteUpdateStatement(Map<String, ArrayList<Object>> map, String table) throws SQLException, ClassNotFoundException {
        List<Object> values = new ArrayList<>();
        StringJoiner assignments = new StringJoiner(", ");
        for (Map.Entry<String, ArrayList<Object>> entry : map.entrySet()) {
            // The id is never put into SET.
            if (ID.equals(entry.getKey()) || entry.getValue().isEmpty()) {
                continue;
            }
            // Only the first value of each key is used; any further values are ignored.
            Object value = entry.getValue().get(0);
            assignments.add(quote(entry.getKey()) + " = " + placeholder(value));
            values.add(value);
        }
        // With nothing to set no statement runs, and the id is never read.
        if (values.isEmpty()) {
            return;
        }
        // When anything is set, the map must hold an id list with a first value; that id fills the
        // WHERE placeholder last.
        values.add(map.get(ID).get(0));
        try (PreparedStatement statement = prepare("UPDATE " + table + " SET " + assignments + " WHERE \"id\" = ?", values)) {
            statement.executeUpdate();
        }
    }

    private synchronized Connection connect() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(url, properties);
        }
        return connection;
    }

    // The caller closes the result set, and its statement closes with it.
    private ResultSet query(String sql, List<Object> values) throws SQLException {
        // The statement stays open because the returned ResultSet reads through it.
        PreparedStatement statement = prepare(sql, values);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    private PreparedStatement prepare(String sql, List<Object> values) throws SQLException {
        PreparedStatement statement = connect().prepareStatement(sql);
        // JDBC parameter indexes start at 1; a Location advances the index by two.
        int index = 1;
        for (Object value : values) {
            if (value instanceof Instant) {
                // An Instant binds as a Timestamp built from its epoch milliseconds.
                statement.setTimestamp(index++, new Timestamp(((Instant) value).getMillis()));
            } else if (value instanceof Location) {
                // Longitude goes first, matching point(x, y) in the SQL text.
                statement.setDouble(index++, ((Location) value).longitude);
                statement.setDouble(index++, ((Location) value).latitude);
            } else {
                statement.setObject(index++, value);
            }
        }
        return statement;
    }

    private static String placeholder(Object value) {
        return value instanceof Location ? "point(?, ?)" : "?";
    }

    private static String quote(String column) {
        return "\"" + column + "\"";
    }
}
