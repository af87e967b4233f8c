package nl.dorvolio.it.upgrademanager;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeException;

/**
 * Interface that should be implemented by components that need to upgrade
 * existing installations from one release to the next.
 */
public interface Upgradeable {

	/**
	 * Gives descriptive information of the component.
	 * 
	 * @return  the <code>ComponentInfo</code> instance that represents the
	 *          component
	 */
	ComponentInfo getComponentInfo();
	
	/**
	 * Performs an upgrade action starting from the given installed version.
	 * 
	 * @param currentVersion  the currently installed version to upgrade from
	 * @return  the result of the upgrade, including the version after it
	 */
	UpgradeResult upgrade(int currentVersion) throws UpgradeException;
	
}
