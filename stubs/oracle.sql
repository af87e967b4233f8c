-- Stand-in for Oracle's catalog view USER_TABLES, which the H2 database that stands in for Oracle
-- 8 and 9 in the tests lacks: the names of the current schema's tables.
CREATE OR REPLACE VIEW USER_TABLES AS
    SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES
     WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = 'BASE TABLE';
