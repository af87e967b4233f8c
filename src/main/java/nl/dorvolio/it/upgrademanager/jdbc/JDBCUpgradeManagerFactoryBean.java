/*
 * Spring FactoryBean that assembles a JDBC-backed upgrade manager. The configured database type
 * string selects a dialect-specific SqlMapConfig.xml on the classpath. An iBATIS SqlMapClient is
 * then built from that file and the injected DataSource, wired into a JDBCUpgradeDAO, and handed
 * to a new BaseUpgradeManager. Both setters must be called before getObject. Because isSingleton
 * returns false, every getObject call repeats the whole build, including parsing the map
 * configuration.
 */
package nl.dorvolio.it.upgrademanager.jdbc;

import javax.sql.DataSource;

import nl.dorvolio.it.upgrademanager.BaseUpgradeManager;
import nl.dorvolio.it.upgrademanager.UpgradeManager;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

public class JDBCUpgradeManagerFactoryBean implements FactoryBean {

    private DataSource dataSource;

    private String databaseType;

    /** Creates a new instance of JDBCUpgradeManagerFactoryBean */
    public JDBCUpgradeManagerFactoryBean() {
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Object getObject() throws Exception {
        // An unknown or unset type fails here with the list of valid codes, before any resource is
        // opened.
        DatabaseType dt = DatabaseType.fromString(databaseType);

        ClassPathResource res;

        if (dt.equals(DatabaseType.MYSQL_4_1)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "mysql/SqlMapConfig.xml");
        } else if (dt.equals(DatabaseType.ORACLE_8)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "oracle8/SqlMapConfig.xml");
        } else if (dt.equals(DatabaseType.ORACLE_9)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "oracle9/SqlMapConfig.xml");
        } else if (dt.equals(DatabaseType.SQLSERVER_2005)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "sqlserver/SqlMapConfig.xml");
        } else if (dt.equals(DatabaseType.POSTGRESQL_8_1)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "postgres/SqlMapConfig.xml");
        } else if (dt.equals(DatabaseType.SYBASE_15)) {
            res = new ClassPathResource("nl/dorvolio/it/upgrademanager/jdbc/"
                    + "sybase/SqlMapConfig.xml");
        } else {
            throw new IllegalArgumentException("Unknown database type: " + this.databaseType);
        }

        SqlMapClientFactoryBean fac = new SqlMapClientFactoryBean();

        fac.setDataSource(this.dataSource);
        fac.setConfigLocation(res);
        // This factory is used directly rather than through a container, so afterPropertiesSet has
        // to be called by hand. It builds the SqlMapClient; without it, fac.getObject() below
        // would return null.
        fac.afterPropertiesSet();

        BaseUpgradeManager um = new BaseUpgradeManager();

        JDBCUpgradeDAO dao = new JDBCUpgradeDAO();

        dao.setSqlMapClient(fac.getObject());

        um.setUpgradeDAO(dao);

        return um;
    }

    /**
     * Reports the interface rather than the concrete class, so the container can match this
     * factory to UpgradeManager dependencies without calling getObject.
     */
    public Class getObjectType() {
        return UpgradeManager.class;
    }

    
    public boolean isSingleton() {
        return false;
    }

}
