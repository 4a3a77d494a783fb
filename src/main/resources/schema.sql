-- Tables of the service's endpoints; rerunnable.
SET client_min_messages TO warning;
CREATE SCHEMA IF NOT EXISTS "social-app-schema";
SET search_path TO "social-app-schema";

CREATE TABLE IF NOT EXISTS "User" (
    "id" text PRIMARY KEY,
    "username" text,
    "password" bytea,
    "salt" bytea
);

CREATE TABLE IF NOT EXISTS "Profile" (
    "id" text PRIMARY KEY,
    "user_id" text,
    "first_name" text,
    "last_name" text,
    "gender" text,
    "city" text,
    "state" text,
    "country" text,
    "type" text,
    "email" text,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Connection" (
    "id" text PRIMARY KEY,
    "user1" text,
    "user2" text,
    "type" text,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Group" (
    "id" text PRIMARY KEY,
    "name" text,
    "invite_policy" text,
    "description" text,
    "city" text,
    "state" text,
    "exact_location" point,
    "view_privacy" text,
    "membership_cost" double precision,
    "organization" text,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Group Membership" (
    "id" text PRIMARY KEY,
    "group_id" text,
    "user_id" text,
    "type" text,
    "moderator" boolean,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Group Relationship" (
    "id" text PRIMARY KEY,
    "parent_group" text,
    "child_group" text,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Event" (
    "id" text PRIMARY KEY,
    "name" text,
    "owner" text,
    "start_date" timestamp,
    "end_date" timestamp,
    "address" text,
    "exact_location" point,
    "description" text,
    "max_attendees" integer,
    "invite_policy" text,
    "recurring" boolean,
    "next_event_start_date" timestamp,
    "next_event_end_date" timestamp,
    "recurring_period" text,
    "view_privacy" text,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Event Relation" (
    "id" text PRIMARY KEY,
    "user_id" text,
    "event_id" text,
    "type" text,
    "waitlist_index" integer,
    "moderator" boolean,
    "created_date" timestamp
);

CREATE TABLE IF NOT EXISTS "Entity Post" (
    "id" text PRIMARY KEY,
    "parent_id" text,
    "entity_id" text,
    "content" text,
    "poster" text,
    "created_date" timestamp
);
