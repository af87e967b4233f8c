/*
 * Implements the upgrade DAO by forwarding each call to a named statement in the iBATIS SQL map
 * supplied through SqlMapClientDaoSupport. The SQL itself lives in the dialect-specific map
 * configuration chosen by the factory bean. install creates the current and history tables only
 * when the CheckForInstall query returns no row, so repeated calls leave existing tables in place.
 */
package nl.dorvolio.it.upgrademanager.jdbc;

import nl.dorvolio.it.upgrademanager.UpgradeDAO;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Upgrade DAO backed by iBATIS SQL maps.
 */
public class JDBCUpgradeDAO extends SqlMapClientDaoSupport implements UpgradeDAO {

    public void install() {
        Object result = getSqlMapClientTemplate().queryForObject("CheckForInstall", null);

        if (result == null) {
            getSqlMapClientTemplate().insert("CreateTableCurrent", null);
            getSqlMapClientTemplate().insert("CreateTableHistory", null);
        }
    }

    /**
     * Returns null when the query finds no row for the given name.
     */
    public ComponentInfoBean readComponentInfo(String componentName) {
        return (ComponentInfoBean) getSqlMapClientTemplate()
                .queryForObject("GetComponentInfo", componentName);
    }

    public void insertComponentInfo(ComponentInfoBean componentInfoBean) {
        getSqlMapClientTemplate().insert("InsertCurrentComponentInfo", componentInfoBean);
    }

    public void deleteComponentInfo(ComponentInfoBean componentInfoBean) {
        getSqlMapClientTemplate().delete("RemoveComponent", componentInfoBean);
    }

    public void updateComponentInfo(ComponentInfoBean componentInfoBean) {
        getSqlMapClientTemplate().update("UpdateCurrentComponentInfo", componentInfoBean);
    }

    public void insertHistoricInfo(ComponentInfoBean componentInfoBean) {
        getSqlMapClientTemplate().insert("InsertHistoricComponentInfo", componentInfoBean);
    }

}
