package nl.dorvolio.it.upgrademanager;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import nl.dorvolio.it.upgrademanager.jdbc.JDBCUpgradeManagerFactoryBean;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The test databases, one for each database type. The URL of a type is read from the system
 * property url.TYPE, e.g. -Durl.POSTGRESQL81=...; the defaults point at this machine. Oracle, SQL
 * Server and Sybase are stood in for by in-memory H2 databases, with the catalog views of stubs/.
 */
public final class Databases {

    /**
     * Default URLs by database type. A url.TYPE system property overrides each one.
     */
    private static final Map<String, String> URLS = new HashMap<String, String>();

    static {
        // DB_CLOSE_DELAY=-1 keeps an in-memory H2 database alive after its last connection closes.
        // DriverManagerDataSource opens a new connection per call, so without it the tables would
        // vanish between statements.
        String h2 = ";DB_CLOSE_DELAY=-1;MODE=";
        URLS.put("POSTGRESQL81", "jdbc:postgresql://localhost:5432/test?user=postgres");
        URLS.put("MYSQL41", "jdbc:mariadb://localhost:3306/test?user=root");
        // H2 runs INIT on every connection, so the script must tolerate running again.
        URLS.put("ORACLE8", "jdbc:h2:mem:oracle8" + h2 + "Oracle;INIT=RUNSCRIPT FROM 'stubs/oracle.sql'");
        URLS.put("ORACLE9", "jdbc:h2:mem:oracle9" + h2 + "Oracle;INIT=RUNSCRIPT FROM 'stubs/oracle.sql'");
        // DATABASE_TO_UPPER=FALSE keeps unquoted names in the case they are written.
        URLS.put("SQLSERVER2005", "jdbc:h2:mem:sqlserver" + h2 + "MSSQLServer;DATABASE_TO_UPPER=FALSE");
        URLS.put("SYBASE15", "jdbc:h2:mem:sybase" + h2
                + "MSSQLServer;DATABASE_TO_UPPER=FALSE;INIT=RUNSCRIPT FROM 'stubs/sybase.sql'");
    }

    private Databases() {
    }

    public static DataSource dataSource(String databaseType) {
        return new DriverManagerDataSource(System.getProperty("url." + databaseType, URLS.get(databaseType)));
    }

    /** Drops the two tables, so that leftovers of an earlier run do not matter. */
    public static JdbcTemplate dropTables(DataSource dataSource) {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // IF EXISTS lets the first run on an empty database pass.
        db.execute("DROP TABLE IF EXISTS upgrade_current");
        db.execute("DROP TABLE IF EXISTS upgrade_history");
        return db;
    }

    /** Builds the manager the way a user's container does. */
    public static UpgradeManager manager(DataSource dataSource, String databaseType) throws Exception {
        JDBCUpgradeManagerFactoryBean factory = new JDBCUpgradeManagerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setDatabaseType(databaseType);
        return (UpgradeManager) factory.getObject();
    }
}
