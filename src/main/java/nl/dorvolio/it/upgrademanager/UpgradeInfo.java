package nl.dorvolio.it.upgrademanager;

/**
 * Value object to be used by the <code>checkForUpdates()</code> method from
 * the <code>UpgradeManager</code> interface.
 * 
 */
public class UpgradeInfo {

	/** The name of the component. */
	private String componentName;
	
	/** As provided by the implementation. */
	private int version;

	/** The installed version as saved in the store (DB). 
	 * Needed to be able to perform upgrades one-by-one. */
	private int installedVersion;
	
	/**
	 * Holds both versions so a caller can see how many upgrade steps remain, e.g. installed 2 and
	 * version 5.
	 */
	public UpgradeInfo(ComponentInfo ci, int installedVersion) {
		this.componentName = ci.getComponentName();
		this.version = ci.getVersion();
		this.installedVersion = installedVersion;
	}

	public int getInstalledVersion() {
		return installedVersion;
	}

	public int getVersion() {
		return version;
	}

	public String getComponentName() {
		return componentName;
	}

}
