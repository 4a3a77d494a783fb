/*
 * Keeps the database settings that every endpoint controller shares and builds one SQLConnection
 * per instance from them. Subclasses reach it only through getSQLConnection, and setDatabaseName
 * swaps in a new connection so that later calls go to that database.
 */
package com.controller.endpoints;

import com.socialapplibrary.database.SQLConnection;

public class EntityController {

    // change these to be set locally or point to another server
    private final static String host = "localhost";
    private final static String port = "5432";
    private final static String dbUser = "postgres";
    private final static String dbPass = "<DB_PASSWORD>";

    private String dbSchemaName = "social-app-schema";
    private String dbName = "social-app-local";

    final public static String ID = "id";
    final public static String TYPE = "type";

    private SQLConnection sqlConnection = new SQLConnection(host, port, dbName, dbUser, dbPass, dbSchemaName);

    public SQLConnection getSQLConnection(){
        return sqlConnection;
    }

    public void setDatabaseName(String databaseName){
        dbName = databaseName;
        // Rebuilt because the field initializer captured the old dbName when the instance was
        // created.
        sqlConnection = new SQLConnection(host, port, dbName, dbUser, dbPass, dbSchemaName);
    }
}
