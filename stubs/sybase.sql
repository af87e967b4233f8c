-- Stand-in for Sybase's catalog table sysobjects, which the H2 database that stands in for Sybase
-- 15 in the tests lacks: the current schema's tables, each with the type 'U' of a user table.
CREATE OR REPLACE VIEW sysobjects AS
    SELECT TABLE_NAME AS name, 'U' AS type FROM INFORMATION_SCHEMA.TABLES
     WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = 'BASE TABLE';
