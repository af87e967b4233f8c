package nl.dorvolio.it.upgrademanager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeManagerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * UpgradeManager implementation that hooks into the lifecycle of Spring's
 * bean container to minimise the need for interaction by client classes and
 * calls to the UpgradeManager.
 * Passes through the methods in <code>UpgradeManager</code> to a specific
 * implementation of that interface.<br/><br/>
 * 
 * As such, it finds beans that implement the <code>Upgradeable</code>
 * interface and registers them with an <code>UpgradeManager</code> 
 * implementation (configured in the Spring config file),
 * then performs the upgrades when necessary. <p />
 * 
 * Example Spring Beans file:
 * <pre>
    &lt;bean id="upgradeDAO" class="nl.dorvolio.it.upgrademanager.JDBCUpgradeDAOImpl">
        &lt;property name="dataSource">
            &lt;ref bean="dataSource" />
        &lt;/property>
    &lt;/bean>
    &lt;bean id="baseUpgradeManager" class="nl.dorvolio.it.upgrademanager.BaseUpgradeManager">
        &lt;property name="upgradeDAO">
            &lt;ref bean="upgradeDAO" />
        &lt;/property>
    &lt;/bean>
    &lt;bean id="upgradeManager" class="nl.dorvolio.it.upgrademanager.BeanFactoryUpgradeManager">
        &lt;property name="upgradeManager">
            &lt;ref bean="baseUpgradeManager" />
        &lt;/property>
    &lt;/bean>
 * </pre>
 * 
 * @see nl.dorvolio.it.upgrademanager.UpgradeManager
 */
public class BeanFactoryUpgradeManager
	implements BeanFactoryPostProcessor, UpgradeManager {

    private static final Log LOG = LogFactory.getLog(BeanFactoryUpgradeManager.class);

	/** A map of all hooked-up Upgradeable instances. */
	private Map upgradeables;

    /**
     * All calls are delegated to this manager; it must be set before the container runs the
     * post-processing.
     */
    private UpgradeManager upgradeManager;

	/**
	 * All three steps default to on, so a plain bean definition installs, registers and upgrades
	 * at startup.
	 */
	private boolean autoInstall = true;

    private boolean autoRegister = true;
    
	private boolean autoUpdate = true;    

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void setAutoRegister(boolean autoRegister) {
		this.autoRegister = autoRegister;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

    public void setUpgradeManager(UpgradeManager upgradeManager) {
        this.upgradeManager = upgradeManager;
    }

    /**
     * Installs, registers and updates the Upgradeables found in the bean factory.
     */
    public void postProcessBeanFactory(
			ConfigurableListableBeanFactory clbf)
			throws BeansException {

		// Install runs first so the storage exists before registration reads and inserts records.
		if (autoInstall) {
			this.upgradeManager.install();
		}
		
		if (autoRegister) {
			//Register the Upgradeables for Upgrading.
			upgradeables = clbf.getBeansOfType(Upgradeable.class);
			if (upgradeables.size() > 0) {
                LOG.info("Found " + upgradeables.size() + " Upgradeables in the BeanFactory.");
                Iterator iter = upgradeables.values().iterator();
				while (iter.hasNext()) {
					Upgradeable u = (Upgradeable) iter.next();
					// An UpgradeManagerException is not caught here, so a failed registration
					// stops container startup.
					upgradeManager.register(u);
				}
			} else {
                LOG.info("No Upgradeables found in the BeanFactory.");			
			}
		}

		//Perform the updates
		if (autoUpdate) {
			// Runs even when autoRegister is off, upgrading only components registered in some
			// other way.
			upgradeManager.performUpdates();
		}
	}

	/** Unregisters the Upgradeables from the UpgradeManager. */
	public void unregisterAll() {
		// Covers only the beans found by autoRegister; components registered directly through
		// register are left alone.
		if (upgradeables != null && upgradeables.size() > 0) {
            LOG.info("Unregistering all Upgradeables with the UpgradeManager.");			
			try {
				Iterator iter = upgradeables.values().iterator();
				while (iter.hasNext()) {
					Upgradeable u = (Upgradeable) iter.next();
					upgradeManager.unregister(u);
				}
			} catch (UpgradeManagerException e) {
				// Wrapped because this method declares no checked exceptions; the first failure
				// stops the remaining unregistrations.
				throw new RuntimeException(e);
			}
		} else {
            LOG.info("No Upgradeables present to unregister.");			
		}
	}

	public void register(Upgradeable u) throws UpgradeManagerException {
		upgradeManager.register(u);
	}

	public void register(List upgradeables) throws UpgradeManagerException {
		upgradeManager.register(upgradeables);
	}

	public void unregister(Upgradeable u) throws UpgradeManagerException {
		upgradeManager.unregister(u);
	}

	public List checkForUpdates() throws UpgradeManagerException {
		return upgradeManager.checkForUpdates();
	}

	public void performUpdates() throws UpgradeManagerException {
		upgradeManager.performUpdates();
	}

	public void install() {
		upgradeManager.install();
	}    
}
