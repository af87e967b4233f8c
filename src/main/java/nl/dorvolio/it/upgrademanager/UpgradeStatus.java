package nl.dorvolio.it.upgrademanager;

/**
 * Fixed set of status values; asString gives the text written to the stored record.
 */
public class UpgradeStatus {
	
	//Just a name for now, no additional info supported, but possibly useful for debugging
	private String status;
	
	public static final UpgradeStatus SUCCES = new UpgradeStatus("Succes");
	public static final UpgradeStatus FAILED = new UpgradeStatus("Failed");
	public static final UpgradeStatus NEW = new UpgradeStatus("New");	

	/**
	 * No new instances but those provided by constants in this class are allowed.
	 */	
	private UpgradeStatus(String status) {
		this.status = status;
	}	
	
	/**
	 * Gives the status as a String value.
	 * 
	 * @return  the name of this upgrade status
	 */
	public String asString() {
		return status;
	}
}
