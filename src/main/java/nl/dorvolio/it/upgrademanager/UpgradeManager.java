package nl.dorvolio.it.upgrademanager;

import java.util.List;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeManagerException;

/**
 * Interface for upgrade managers.
 * 
 */
public interface UpgradeManager {
	
	/**
	 * Installs the backing UpgradeDAO implementation.
	 */
	void install();
	
    /**
     * Performs registration of a persistent instance with the UpgradeManager.
     */
    void register(Upgradeable u) throws UpgradeManagerException;
    
    /**
     * Performs registration of a list of persistent instances with the
     * UpgradeManager.  
     * 
     * @see #register(Upgradeable)
     */
    void register(List upgradeables) throws UpgradeManagerException;
    
    /**
     * Performs un-registration of a persistent instance from the UpgradeManager.
     */
    void unregister(Upgradeable u) throws UpgradeManagerException;

	/**
	 * Provides a list of <code>UpgradeInfo</code> objects that provide
     * information on the Upgradeables available.
	 */    
    List checkForUpdates() throws UpgradeManagerException;
    
    /**
     * Runs every registered component up to its desired version and stops at the first failure.
     */
    void performUpdates() throws UpgradeManagerException;
}
