/*
 * For each of the six type codes the same run is repeated: build a data source, drop the tables,
 * get a manager from JDBCUpgradeManagerFactoryBean, install twice, register one component wanting
 * version 4 and upgrade it. Each assertion carries the type as its message, so a failure names the
 * database. A second test checks that an unknown code is rejected with a message listing all
 * codes.
 */
package nl.dorvolio.it.upgrademanager.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.sql.DataSource;

import nl.dorvolio.it.upgrademanager.Databases;
import nl.dorvolio.it.upgrademanager.StepComponent;
import nl.dorvolio.it.upgrademanager.UpgradeManager;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The manager the factory builds for each database type, on that type's test database. */
public class JDBCUpgradeManagerFactoryBeanTest {

    private static final String[] TYPES = {"POSTGRESQL81", "MYSQL41", "ORACLE8", "ORACLE9", "SQLSERVER2005",
            "SYBASE15"};

    @Test
    public void everyTypeInstallsTwiceAndUpgrades() throws Exception {
        for (String type : TYPES) {
            DataSource dataSource = Databases.dataSource(type);
            JdbcTemplate db = Databases.dropTables(dataSource);
            UpgradeManager manager = Databases.manager(dataSource, type);
            manager.install();
            // The second install runs on existing tables and must not fail.
            manager.install();

            manager.register(new StepComponent("a", 4));
            // The timestamps taken around performUpdates bound the creation date stored by the
            // steps.
            long before = System.currentTimeMillis();
            manager.performUpdates();
            long after = System.currentTimeMillis();

            assertEquals(type, 0, manager.checkForUpdates().size());
            assertEquals(type, Integer.valueOf(4),
                    db.queryForObject("SELECT installed_version FROM upgrade_current", Integer.class));
            assertEquals(type, "Succes", db.queryForObject("SELECT status FROM upgrade_current", String.class));
            assertEquals(type, "step to 4", db.queryForObject("SELECT notes FROM upgrade_current", String.class));
            // Two history rows are expected, one for each step, 0 to 2 and 2 to 4.
            assertEquals(type, Integer.valueOf(2), db.queryForObject("SELECT COUNT(*) FROM upgrade_history", Integer.class));
            if (type.equals("ORACLE8")) {
                // For ORACLE8 the creation date is read as a number and expected to be
                // milliseconds since the epoch between before and after.
                long stored = db.queryForObject("SELECT creation_date FROM upgrade_current", Long.class);
                assertTrue(stored + " not in [" + before + ", " + after + "]", before <= stored && stored <= after);
            }
        }
    }

    @Test
    public void anUnknownTypeListsEveryCode() throws Exception {
        try {
            // The lowercase code must count as unknown; a null data source is enough, as the type
            // check has to throw first.
            Databases.manager(null, "postgresql81");
            fail();
        } catch (IllegalArgumentException expected) {
            for (String type : TYPES) {
                // Every code must appear in single quotes in the message.
                assertTrue(expected.getMessage(), expected.getMessage().contains("'" + type + "'"));
            }
        }
    }
}
