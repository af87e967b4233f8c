package nl.dorvolio.it.upgrademanager;

/**
 * Value object to be returned by the <code>Upgradeable.upgrade()</code>
 * method.
 *
 */
public class UpgradeResult {

	/** The version after the upgrade. */
	private int versionAfterUpdate;

	/** Any additional information, like notes. */ 
	private String notes;
	
	/**
	 * versionAfterUpdate must be higher than the version upgraded from, or the manager keeps
	 * calling upgrade forever.
	 */
	public UpgradeResult(int versionAfterUpdate, String notes) {
		this.versionAfterUpdate = versionAfterUpdate;
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public int getVersionAfterUpdate() {
		return versionAfterUpdate;
	}		
}
