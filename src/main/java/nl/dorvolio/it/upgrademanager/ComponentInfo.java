package nl.dorvolio.it.upgrademanager;

/**
 * Value object with component information that is provided to the
 * upgrade manager.
 * 
 */
public class ComponentInfo {

	/** The name of the component. */
	private final String componentName;
	
	/** As provided by the implementation. */
	private final int version;
	
	/**
	 * The name is the key for the stored record, so two components sharing a name share one
	 * record.
	 */
	public ComponentInfo(String name, int version) {
		this.componentName = name;
		this.version = version;
	}

	/**
	 * Uses the fully qualified class name, so renaming or moving the class makes it a new
	 * component starting at version 0.
	 */
	public ComponentInfo(Class componentClass, int version) {
		this.componentName = componentClass.getName();
		this.version = version;
	}	

	public String getComponentName() {
		return componentName;
	}
	
	public int getVersion() {
		return version;
	}
}
