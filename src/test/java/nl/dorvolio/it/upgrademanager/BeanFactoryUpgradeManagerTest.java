/*
 * Each test loads beans.xml into a Spring container with the test data source under the name
 * dataSource, after dropping the manager tables. Refreshing the container starts the
 * BeanFactoryUpgradeManager, and the tests then read upgrade_current as "name version status"
 * lines sorted by name.
 */
package nl.dorvolio.it.upgrademanager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** The manager as a bean of a Spring container, which runs it at start. */
public class BeanFactoryUpgradeManagerTest {

    private final DataSource dataSource = Databases.dataSource("POSTGRESQL81");

    private JdbcTemplate db;

    private GenericXmlApplicationContext context = new GenericXmlApplicationContext();

    @Before
    public void loadBeans() {
        db = Databases.dropTables(dataSource);
        // The singleton is registered before load and refresh, so beans.xml can refer to it by
        // name.
        context.getBeanFactory().registerSingleton("dataSource", dataSource);
        context.load("classpath:nl/dorvolio/it/upgrademanager/beans.xml");
    }

    private List<String> records() {
        return db.queryForList("SELECT component_name || ' ' || installed_version || ' ' || status"
                + " FROM upgrade_current ORDER BY component_name", String.class);
    }

    @Test
    public void startInstallsRegistersAndUpgradesAndUnregisterAllDeletes() {
        context.refresh();
        // Both components are expected to have been stepped to their desired versions during
        // refresh.
        assertEquals(Arrays.asList("first 2 Succes", "second 4 Succes"), records());

        // unregisterAll is expected to delete every record.
        context.getBean(BeanFactoryUpgradeManager.class).unregisterAll();
        assertEquals(Arrays.asList(), records());
        context.close();
    }

    @Test
    public void startWithAutoUpdateOffOnlyRegisters() {
        // The property is set on the bean definition before refresh, because the bean is created
        // and run during refresh; later would be too late.
        context.getBeanDefinition("upgradeManager").getPropertyValues().add("autoUpdate", false);
        context.refresh();
        assertEquals(Arrays.asList("first 0 New", "second 0 New"), records());
        // Components stay at 0 with status New, so both are still reported as behind.
        assertEquals(2, context.getBean(BeanFactoryUpgradeManager.class).checkForUpdates().size());
        context.close();
    }
}
