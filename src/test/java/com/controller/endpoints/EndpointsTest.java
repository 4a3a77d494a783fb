/*
 * Sends requests for each entity path over MockMvc, with parameters given as flat name/value
 * pairs, and reads the JSON answers back. The tests share a set of helpers. create posts and
 * checks the id prefix, find gets a JSON array, findOne demands exactly one row, update puts, and
 * assertChanged compares a PUT answer with a later GET. Queries filter on the run's tag or
 * tag-suffixed values, so rows left by earlier runs don't match. readsCloseTheirResultSets puts a
 * spy in each controller's sqlConnection field and calls useTestDatabase again in a finally block.
 */
package com.controller.endpoints;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.socialapplibrary.database.SQLConnection;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletException;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.mockito.stubbing.Answer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Every job over MockMvc through the real controllers, models and SQLConnection, against the
 * PostgreSQL database social-app-test (prepared by db/setup.sh). Rows stay between runs, so each
 * run marks its rows with a fresh tag.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class EndpointsTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Every EntityController bean in the context; each is pointed at the test database before any
     * request.
     */
    @Autowired
    private List<EntityController> controllers;

    /**
     * Parses every answer and serializes nodes for whole-object comparison.
     */
    private final ObjectMapper json = new ObjectMapper();
    /**
     * With the PER_CLASS lifecycle there is one test instance, so every test shares this tag;
     * tests that need more rows add suffixes such as -a, -x or -once.
     */
    private final String tag = UUID.randomUUID().toString();

    @BeforeAll
    void useTestDatabase() {
        controllers.forEach(controller -> controller.setDatabaseName("social-app-test"));
    }

    @Test
    void users() throws Exception {
        JsonNode created = create("/100", "username", tag, "password", "secret");
        JsonNode found = findOne("/100", "username", tag);
        // The password and salt in the create answer must equal the stored ones, so both survive
        // storage unchanged.
        assertEquals(created.get("password"), found.get("password"));
        assertEquals(created.get("salt"), found.get("salt"));
        assertChanged("/100", created, "username", tag + "-renamed");
    }

    @Test
    void profiles() throws Exception {
        JsonNode created = create("/101", "user_id", "u1", "first_name", "Ada", "last_name", "Byron",
                "gender", "Female", "city", "London", "state", "LDN", "country", "UK", "type", "Regular", "email", tag);
        assertEquals(created.get("id"), findOne("/101", "email", tag).get("id"));
        assertChanged("/101", created, "city", "Paris");
    }

    @Test
    void connections() throws Exception {
        JsonNode created = create("/102", "user1", tag, "user2", "u2", "type", "Pending");
        assertEquals(created.get("id"), findOne("/102", "user1", tag).get("id"));
        // The type parameter comes back under the answer's connectionType property.
        assertEquals("Friend", update("/102", "id", created.get("id").asText(), "type", "Friend").get("connectionType").asText());
    }

    @Test
    void groups() throws Exception {
        JsonNode created = create("/200", group(tag));
        // The point made on create must survive storage and parsing back into the same JSON.
        assertEquals(created.get("location"), findOne("/200", "name", tag).get("location"));
        String id = created.get("id").asText();
        // exact_location is sent as longitude,latitude text.
        JsonNode updated = update("/200", "id", id, "exact_location", "-73.98,40.75");
        assertEquals(-73.98, updated.at("/location/longitude").asDouble());
        // Latitude is read from a fresh GET, so the stored point, not just the answer, holds the
        // new value.
        assertEquals(40.75, findOne("/200", "id", id).at("/location/latitude").asDouble());
    }

    @Test
    void groupMemberships() throws Exception {
        JsonNode created = create("/201", "group_id", tag, "user_id", "u1", "type", "Invited", "moderator", "false");
        assertEquals(created.get("id"), findOne("/201", "group_id", tag).get("id"));
        assertChanged("/201", created, "moderator", "true");
    }

    @Test
    void groupRelationships() throws Exception {
        JsonNode created = create("/202", "parent_group", tag, "child_group", "g2");
        assertEquals(created.get("id"), findOne("/202", "parent_group", tag).get("id"));
        assertChanged("/202", created, "child_group", "g3");
    }

    // A max_attendees of 0 is left at 0 by the model
    @Test
    void events() throws Exception {
        JsonNode created = create("/300", event(tag, "0"));
        assertEquals(0, created.get("maxAttendees").asInt());
        JsonNode found = findOne("/300", "name", tag);
        assertTrue(found.get("recurring").asBoolean());
        // 18:00:00Z comes back as the same instant in UTC with milliseconds.
        assertEquals("2027-01-05T18:00:00.000Z", found.get("startDate").asText());
        assertEquals(created.get("location"), found.get("location"));
        assertEquals(25, update("/300", "id", found.get("id").asText(), "max_attendees", "25").get("maxAttendees").asInt());

        // The next-event dates may be left out; the event is then stored and found without them
        create("/300", ArrayUtils.removeAll(event(tag + "-once", "5"), 18, 19, 20, 21));
        // Indexes 18 to 21 removed above are the next_event_start_date and next_event_end_date
        // pairs of the event array.
        assertTrue(findOne("/300", "name", tag + "-once").get("nextEventStartDate").isNull());
    }

    @Test
    void eventAttendance() throws Exception {
        JsonNode created = create("/301", "user_id", "u1", "event_id", tag, "type", "Waitlist", "waitlist_index", "3", "moderator", "false");
        assertEquals(created.get("id"), findOne("/301", "event_id", tag).get("id"));
        // The type parameter comes back under attendanceType.
        assertEquals("Accepted", update("/301", "id", created.get("id").asText(), "type", "Accepted").get("attendanceType").asText());
    }

    // A post sent without parent_id is stored under root
    @Test
    void posts() throws Exception {
        JsonNode created = create("/501", "entity_id", tag, "content", "hello", "poster", "u1", "created_date", "2026-12-01T10:00:00Z");
        JsonNode found = findOne("/501", "entity_id", tag, "parent_id", "root");
        // The created_date sent is kept as given, not replaced by the time of creation.
        assertEquals("2026-12-01T10:00:00.000Z", found.get("createdDate").asText());
        assertChanged("/501", created, "content", "edited");
    }

    // Dates, integers, booleans, costs and points are converted for the query; unknown keys are
    // dropped
    @Test
    void filtersConvertValuesAndIgnoreUnknownKeys() throws Exception {
        String event = create("/300", event(tag + "-e", "5")).get("id").asText();
        findOne("/300", "id", event, "start_date", "2027-01-05T18:00:00Z", "max_attendees", "5", "recurring", "true", "bogus", "1");
        // The same id with recurring=false matches nothing, so the recurring condition is applied
        // rather than dropped like bogus.
        assertEquals(0, find("/300", "id", event, "recurring", "false").size());

        String group = create("/200", group(tag + "-g")).get("id").asText();
        // The point is set explicitly so that the following query by exact_location knows its
        // exact value.
        update("/200", "id", group, "exact_location", "10.5,-20.25");
        findOne("/200", "id", group, "membership_cost", "12.5", "exact_location", "10.5,-20.25", "bogus", "1");

        create("/301", "user_id", "u1", "event_id", event, "type", "Maybe", "waitlist_index", "7", "moderator", "true");
        findOne("/301", "event_id", event, "waitlist_index", "7", "moderator", "true", "bogus", "1");
    }

    // A key given twice matches either value; no key at all answers every row
    @Test
    void repeatedKeyMatchesEitherValue() throws Exception {
        create("/102", "user1", tag + "-a", "user2", "u2", "type", "Friend");
        create("/102", "user1", tag + "-b", "user2", "u2", "type", "Blocked");
        // Two user1 values become an OR group, matching both rows.
        assertEquals(2, find("/102", "user1", tag + "-a", "user1", tag + "-b").size());
        // Gives (user1 = a) AND (type = Friend OR type = Pending), so only the Friend row matches.
        assertEquals(1, find("/102", "user1", tag + "-a", "type", "Friend", "type", "Pending").size());
        // At least the two rows just made, plus anything from earlier runs.
        assertTrue(find("/102").size() >= 2);
    }

    // An unknown enum name or a missing required date is refused (MockMvc hands on the error that
    // the server answers with status 500) and nothing is stored
    @Test
    void invalidPostsAreRefusedAndStoreNothing() {
        // MockMvc rethrows what the handler threw, wrapped in ServletException, instead of
        // answering with a status.
        assertThrows(ServletException.class,
                () -> create("/102", "user1", tag + "-x", "user2", "u2", "type", "Enemy"));
        assertThrows(ServletException.class,
                () -> create("/501", "entity_id", tag + "-x", "content", "no date", "poster", "u1"));
        // assertAll runs both row counts even if the first one fails.
        assertAll(() -> assertEquals(0, find("/102", "user1", tag + "-x").size()),
                () -> assertEquals(0, find("/501", "entity_id", tag + "-x").size()));
    }

    // Every GET and PUT closes the result set it reads, and its statement with it
    @Test
    void readsCloseTheirResultSets() throws Exception {
        List<Statement> statements = new ArrayList<>();
        // Calls the real method and keeps the statement behind each ResultSet it returns.
        Answer<ResultSet> keep = call -> {
            ResultSet rs = (ResultSet) call.callRealMethod();
            statements.add(rs.getStatement());
            return rs;
        };
        for (EntityController controller : controllers) {
            // Mockito's spy copies the real object's fields, so the spy uses the same database
            // settings.
            SQLConnection spy = spy(controller.getSQLConnection());
            // doAnswer().when() stubs the method without calling the real one during stubbing.
            doAnswer(keep).when(spy).getTableRows(any(), any());
            doAnswer(keep).when(spy).getTableRowById(any(), any());
            // Replaces the controller's field named sqlConnection, so the name must match that
            // field.
            ReflectionTestUtils.setField(controller, "sqlConnection", spy);
        }
        try {
            for (String path : new String[] {"/100", "/101", "/102", "/200", "/201", "/202", "/300", "/301", "/501"}) {
                // No row has the bare tag as its id, so these reads find nothing yet still go
                // through the spied methods.
                find(path, "id", tag);
                update(path, "id", tag);
            }
        } finally {
            useTestDatabase();
        }
        // 9 paths times 2 requests gives 18, so each GET and each PUT must read through the spied
        // methods exactly once.
        assertEquals(18, statements.size());
        for (Statement statement : statements) {
            // A statement is closed only if the ResultSet was closed, since query() set
            // closeOnCompletion.
            assertTrue(statement.isClosed());
        }
    }

    private static String[] group(String name) {
        return new String[] {"name", name, "description", "club", "invite_policy", "PUBLIC", "city", "Boston",
                "state", "MA", "view_privacy", "Public", "membership_cost", "12.5", "organization", "org1"};
    }

    private static String[] event(String name, String maxAttendees) {
        return new String[] {"name", name, "owner", "u1", "start_date", "2027-01-05T18:00:00Z",
                "end_date", "2027-01-05T20:00:00Z", "address", "1 Main St", "description", "talks",
                "max_attendees", maxAttendees, "invite_policy", "PUBLIC", "recurring", "true",
                "next_event_start_date", "2027-01-12T18:00:00Z", "next_event_end_date", "2027-01-12T20:00:00Z",
                "recurring_period", "Weekly", "view_privacy", "Public"};
    }

    // POST, checking that the new id starts with the path's number
    private JsonNode create(String path, String... params) throws Exception {
        JsonNode created = send(post(path), params);
        // For example, /300 gives 300, the code of ObjectIdPrefixEnum.EVENT.
        assertTrue(created.get("id").asText().startsWith(path.substring(1)), created.toString());
        return created;
    }

    private JsonNode find(String path, String... params) throws Exception {
        return send(get(path), params);
    }

    private JsonNode findOne(String path, String... params) throws Exception {
        JsonNode rows = find(path, params);
        // The rows are shown in the failure message.
        assertEquals(1, rows.size(), rows.toString());
        return rows.get(0);
    }

    private JsonNode update(String path, String... params) throws Exception {
        return send(put(path), params);
    }

    // PUT one changed field by id; the answer and a later GET both carry it
    private void assertChanged(String path, JsonNode created, String key, String value) throws Exception {
        String id = created.get("id").asText();
        JsonNode updated = update(path, "id", id, key, value);
        // Comparing serialized text checks every property of the PUT answer against the stored
        // row.
        assertEquals(json.writeValueAsString(findOne(path, "id", id)), json.writeValueAsString(updated));
        // Querying by the changed key and value confirms the new value is stored and matches in a
        // filter.
        assertEquals(1, find(path, "id", id, key, value).size());
    }

    private JsonNode send(MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Parameters come in name, value pairs; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Any status other than 200 fails the test before the body is parsed.
        return json.readTree(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }
}
