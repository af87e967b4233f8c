/*
 * Storage contract for per-component version records, which the upgrade manager reads, inserts,
 * updates, deletes and copies into history before each update.
 */
package nl.dorvolio.it.upgrademanager;

import nl.dorvolio.it.upgrademanager.jdbc.ComponentInfoBean;

public interface UpgradeDAO {
	void install();
	
	/**
	 * A null result means no record is stored, which makes register insert a new version-zero
	 * record.
	 */
	ComponentInfoBean readComponentInfo(String componentName);
		
	void insertComponentInfo(ComponentInfoBean cib);
		
	void deleteComponentInfo(ComponentInfoBean cib);
		
	void updateComponentInfo(ComponentInfoBean cib);
		
	void insertHistoricInfo(ComponentInfoBean cib);
}
