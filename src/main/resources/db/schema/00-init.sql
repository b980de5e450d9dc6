DROP SCHEMA IF EXISTS swim_demo CASCADE;
CREATE SCHEMA swim_demo;
CREATE EXTENSION IF NOT EXISTS tablefunc SCHEMA public;
SET search_path TO swim_demo;
CREATE SEQUENCE hibernate_sequence START WITH 1000;
