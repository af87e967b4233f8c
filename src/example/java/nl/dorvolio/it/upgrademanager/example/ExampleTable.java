package nl.dorvolio.it.upgrademanager.example;

import javax.sql.DataSource;

import nl.dorvolio.it.upgrademanager.ComponentInfo;
import nl.dorvolio.it.upgrademanager.UpgradeResult;
import nl.dorvolio.it.upgrademanager.Upgradeable;
import nl.dorvolio.it.upgrademanager.exceptions.UpgradeException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * An example component that keeps a table of its own: version 1 creates the table, version 2
 * adds a column to it. The desired version is set in the beans file.
 */
public class ExampleTable implements Upgradeable {

    /**
     * Entry i takes the table from version i to i + 1, so the desired version set in the beans
     * file must not exceed the number of entries.
     */
    private static final String[] STEPS = {
        "CREATE TABLE %s (id INTEGER PRIMARY KEY)",
        "ALTER TABLE %s ADD COLUMN name VARCHAR(100)"};

    private final String table;

    private final int version;

    private final JdbcTemplate jdbcTemplate;

    public ExampleTable(String table, int version, DataSource dataSource) {
        this.table = table;
        this.version = version;
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public ComponentInfo getComponentInfo() {
        return new ComponentInfo(table, version);
    }

    public UpgradeResult upgrade(int currentVersion) throws UpgradeException {
        // For example, from version 0 on table t this runs CREATE TABLE t (id INTEGER PRIMARY
        // KEY).
        String sql = String.format(STEPS[currentVersion], table);
        try {
            jdbcTemplate.execute(sql);
        } catch (DataAccessException e) {
            // Wraps Spring's unchecked exception in the checked one the interface declares, and
            // keeps the failed statement in the message.
            throw new UpgradeException("Failed: " + sql, e);
        }
        // The new version is one past the step just run, and the statement becomes the record's
        // notes.
        return new UpgradeResult(currentVersion + 1, sql);
    }
}
