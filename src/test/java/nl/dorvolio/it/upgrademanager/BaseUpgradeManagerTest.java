/*
 * Each test starts from empty tables: the two manager tables are dropped, a manager for the
 * PostgreSQL type is built through the factory, and it is installed. Tests then call register,
 * checkForUpdates, performUpdates or unregister and read the rows of upgrade_current and
 * upgrade_history through a JdbcTemplate on the same data source. StepComponent jumps two versions
 * per step, so the expected numbers show whether the manager follows the version each step
 * returns.
 */
package nl.dorvolio.it.upgrademanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeManagerException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The manager against the PostgreSQL database, through the JDBC DAO. */
public class BaseUpgradeManagerTest {

    private final DataSource dataSource = Databases.dataSource("POSTGRESQL81");

    private JdbcTemplate db;

    private UpgradeManager manager;

    @Before
    public void installFreshTables() throws Exception {
        // Dropping must come before install, so install creates the tables anew and rows left by
        // an earlier run cannot change the counts below.
        db = Databases.dropTables(dataSource);
        manager = Databases.manager(dataSource, "POSTGRESQL81");
        manager.install();
    }

    /**
     * queryForMap expects exactly one row, so this also fails when the component has no record.
     */
    private Map<String, Object> record(String name) {
        return db.queryForMap("SELECT installed_version, status, notes FROM upgrade_current"
                + " WHERE component_name = ?", name);
    }

    /**
     * The table name is concatenated into the SQL; only the fixed names of these tests are passed.
     */
    private int count(String table) {
        return db.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    @Test
    public void registerStoresANewRecordOnce() {
        StepComponent a = new StepComponent("a", 2);
        manager.register(Arrays.asList(a, new StepComponent("b", 2)));
        // Registering a second time must add no row: the count stays 2.
        manager.register(a);

        assertEquals(2, count("upgrade_current"));
        for (String name : new String[] {"a", "b"}) {
            Map<String, Object> record = record(name);
            // A new record starts at version 0, status New and empty notes.
            assertEquals(0, record.get("installed_version"));
            assertEquals("New", record.get("status"));
            assertEquals("", record.get("notes"));
        }
        assertEquals(2, manager.checkForUpdates().size());
    }

    @Test
    public void registerRejectsANullNameBeforeStoring() {
        try {
            // A null name must throw before anything is written, so the table stays empty.
            manager.register(new StepComponent(null, 1));
            fail();
        } catch (NullPointerException expected) {
            assertEquals(0, count("upgrade_current"));
        }
    }

    @Test
    public void checkForUpdatesListsOnlyComponentsBehind() {
        // "current" wants version 0, equal to the stored 0, so only "behind" is listed.
        manager.register(Arrays.asList(new StepComponent("behind", 4), new StepComponent("current", 0)));

        List updates = manager.checkForUpdates();
        assertEquals(1, updates.size());
        UpgradeInfo info = (UpgradeInfo) updates.get(0);
        assertEquals("behind", info.getComponentName());
        assertEquals(4, info.getVersion());
        assertEquals(0, info.getInstalledVersion());

        // "behind" steps 0 to 2 and 2 to 4, after which nothing is behind.
        manager.performUpdates();
        assertEquals(Collections.EMPTY_LIST, manager.checkForUpdates());
    }

    @Test
    public void checkForUpdatesFailsOnAStoredVersionAboveTheDesired() {
        manager.register(new StepComponent("a", 2));
        // Forcing the stored version above the desired 2 must make checkForUpdates throw rather
        // than skip the component.
        db.update("UPDATE upgrade_current SET installed_version = 5");
        try {
            manager.checkForUpdates();
            fail();
        } catch (UpgradeManagerException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Current version (5)"));
        }
    }

    @Test
    public void performUpdatesChainsTheStepsAndKeepsHistory() {
        StepComponent a = new StepComponent("a", 4);
        manager.register(a);
        manager.performUpdates();

        // A manager that followed the returned versions calls upgrade from 0 and then from 2;
        // counting up by one would give 0, 1, 2, 3.
        assertEquals(Arrays.asList(0, 2), a.upgradedFrom);
        Map<String, Object> record = record("a");
        assertEquals(4, record.get("installed_version"));
        assertEquals("Succes", record.get("status"));
        assertEquals("step to 4", record.get("notes"));
        // History is expected to hold one row for each of the two steps, the record as it stood
        // before that step: 0 with New, then 2 with Succes.
        assertEquals(Arrays.asList(0, 2), db.queryForList(
                "SELECT installed_version FROM upgrade_history ORDER BY installed_version", Integer.class));
        assertEquals(Arrays.asList("New", "Succes"), db.queryForList(
                "SELECT status FROM upgrade_history ORDER BY installed_version", String.class));
    }

    @Test
    public void aFailedStepIsStoredAndStopsLaterComponents() {
        StepComponent failing = new StepComponent("failing", 6);
        // Steps 0 to 2 succeed, then the step from 2 throws, so the record stays at 2 with status
        // Failed.
        failing.setFailAt(2);
        StepComponent later = new StepComponent("later", 2);
        manager.register(Arrays.asList(failing, later));
        try {
            manager.performUpdates();
            fail();
        } catch (UpgradeManagerException expected) {
            Map<String, Object> record = record("failing");
            assertEquals(2, record.get("installed_version"));
            assertEquals("Failed", record.get("status"));
            String notes = (String) record.get("notes");
            // The message alone is 5000 characters, yet the stored notes are cut to 4000.
            assertEquals(4000, notes.length());
            assertTrue(notes.startsWith("Upgrade failed. Stacktrace of UpgradeException: "
                    + "nl.dorvolio.it.upgrademanager.exceptions.UpgradeException: xxx"));
            // "later", listed after "failing", is never stepped and stays at 0.
            assertTrue(later.upgradedFrom.isEmpty());
            assertEquals(0, record("later").get("installed_version"));
        }
    }

    @Test
    public void unregisterDeletesTheRecordAndStopsManaging() {
        StepComponent a = new StepComponent("a", 2);
        manager.register(Arrays.asList(a, new StepComponent("b", 2)));
        // Only a's row is deleted, and performUpdates afterwards never calls a.
        manager.unregister(a);

        assertEquals(Arrays.asList("b"), db.queryForList("SELECT component_name FROM upgrade_current", String.class));
        manager.performUpdates();
        assertTrue(a.upgradedFrom.isEmpty());
    }
}
