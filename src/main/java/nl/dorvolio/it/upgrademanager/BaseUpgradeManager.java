package nl.dorvolio.it.upgrademanager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeException;
import nl.dorvolio.it.upgrademanager.exceptions.UpgradeManagerException;
import nl.dorvolio.it.upgrademanager.jdbc.ComponentInfoBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Component that performs the <code>Upgradeable</code> checks and upgrades in
 * a simple loop. When an Upgradeable component is registered for which no
 * record exists yet, a new record is stored for it. Note that the
 * BaseUpgradeManager need not be used as an autonomous object; it can also be
 * plugged into a Spring Beans file (see documentation for
 * <code>BeanFactoryUpgradeManager</code>). <p />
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
 */
public class BaseUpgradeManager implements UpgradeManager {

	/**
	 * Notes stored for a failed upgrade are cut to this many characters; a message of 4500
	 * characters keeps only its first 4000.
	 */
	private static final int MAXNOTESIZE = 4000;

	private static final Log LOG = LogFactory.getLog(BaseUpgradeManager.class);

	/** Provides an interface to the persistent storage layer. */
	private UpgradeDAO upgradeDAO;

	/**
	 * Registration order is kept, so checks and upgrades run over components in the order they
	 * were registered.
	 */
	private final List components = new ArrayList();

	public void install() {
		upgradeDAO.install();
		LOG.info("Succesfully initialised JDBCUpgradeManager.");
	}

	/**
	 * Register a Upgradeable with the UpgradeManager, registering it as a new
	 * component if no record of it is stored yet.
	 */
	public void register(Upgradeable u) throws UpgradeManagerException {

		ComponentInfo ci = u.getComponentInfo();

		// Registering the same instance twice is a no-op and touches no stored record; a different
		// instance with the same name is added again.
		if (components.contains(u)) {
			return;
		}

		// The name is the key for every stored record, so a null name is rejected before any
		// storage call.
		if (ci.getComponentName() == null) {
			throw new NullPointerException("Null value not allowed for component name property.");
		}

		ComponentInfoBean cib = null;
		try {
			cib = getComponentInfo(ci.getComponentName());
			// A null read means no record exists yet; the new record starts at version 0 with
			// status New.
			if (cib == null) {
				cib = registerNewComponent(u);
			}
		} catch (SQLException e) {
			LOG.error("Failed to register component " + ci.getComponentName() + ", caused by SQLException.", e);
			throw new UpgradeManagerException(e);
		}
		// Only added after the stored record is known to exist, so later loops can expect a record
		// for every component.
		components.add(u);

		LOG.info("Succesfully registered component " + ci.getComponentName() + ".");
	}

	/**
	 * @see #register(Upgradeable)
	 */
	public void register(List upgradeables) throws UpgradeManagerException {
		// An empty list registers nothing; a null list fails here.
		if (upgradeables.size() != 0) {
			Iterator iter = upgradeables.iterator();
			while (iter.hasNext()) {
				Upgradeable u = (Upgradeable) iter.next();
				register(u);
			}
		}
	}

	/**
	 * Will assemble a list of <code>UpgradeInfo</code>s for all managed
	 * components for which the desired version (from <code>ComponentInfo</code>
	 * exceeds the installed version (from stored
	 * <code>ComponentInfoBean</code>).
	 *
	 * @return  A list with <code>UpgradeInfo</code>s.
	 */
	public List checkForUpdates() throws UpgradeManagerException {
		Iterator it = components.iterator();
		List l = new ArrayList();
		while (it.hasNext()) {
			Upgradeable u = (Upgradeable) it.next();
			ComponentInfo ci = u.getComponentInfo();
			ComponentInfoBean cib = getComponentInfo(ci.getComponentName());

			// Equal versions add nothing to the result, so an up-to-date component is silently
			// skipped.
			if (ci.getVersion() > cib.getInstalledVersion()) {
				UpgradeInfo ui = new UpgradeInfo(ci, cib.getInstalledVersion());
				l.add(ui);
			} else if (ci.getVersion() < cib.getInstalledVersion()) {
				// A stored version above the desired one aborts the whole check, and components
				// after this one are not examined.
				throw new UpgradeManagerException("Current version (" + cib.getInstalledVersion() + ") of component "
						+ ci.getComponentName() + "is greater than desired version (" + ci.getVersion() + ").");
			}
		}
		return l;
	}

	/**
	 * For all Upgradeables for which the current version is lower than the
	 * desired version, perform updates from the current version and record
	 * the new version in the db afterwards.
	 */
	public void performUpdates() throws UpgradeManagerException {
		Iterator it = components.iterator();
		while (it.hasNext()) {
			Upgradeable u = (Upgradeable) it.next();
			ComponentInfo componentInfo = u.getComponentInfo();
			ComponentInfoBean cib = getComponentInfo(componentInfo.getComponentName());
			// Example: installed 2, desired 5 calls upgrade(2), then upgrade with each returned
			// version, until the returned version reaches at least 5.
			int installedVersion = cib.getInstalledVersion();
			int desiredVersion = componentInfo.getVersion();
			// If upgrade returns a version no higher than the one passed in, this loop never ends.
			while (installedVersion < desiredVersion) {
				String upgradeMessage = "Performing upgrade from version " + installedVersion + " of component "
										+ componentInfo.getComponentName() + ".";
				LOG.info(upgradeMessage);
				UpgradeResult ur;
				try {
					ur = u.upgrade(installedVersion);
				} catch (UpgradeException e) {
					// Records the last version that did upgrade successfully, so the failure entry
					// shows where the chain stopped.
					cib.setInstalledVersion(installedVersion);
					registerUpgradeException(cib, e);
					// Stops all further upgrades, including those of components later in the list.
					throw new UpgradeManagerException("Failed to perform upgrade for component " + componentInfo.getComponentName() + ".", e);
				}
				installedVersion = ur.getVersionAfterUpdate();
				// Each step is stored as soon as it succeeds, so a later failure keeps the
				// progress already made.
				updateComponentInfo(componentInfo.getComponentName(), ur);
			}
		}
	}

	/**
	 * Records a failed upgrade, storing the (truncated) stack trace of the
	 * exception as notes.
	 */
	private void registerUpgradeException(ComponentInfoBean cib, UpgradeException e) throws UpgradeManagerException {
		ComponentInfoBean c = new ComponentInfoBean();
		c.setComponentName(cib.getComponentName());
		c.setCreationDate(new Date());
		// Keeps the version reached before the failure rather than the desired version.
		c.setInstalledVersion(cib.getInstalledVersion());
		c.setStatus(UpgradeStatus.FAILED.asString());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String message = "Upgrade failed. Stacktrace of UpgradeException: " + sw.toString();
		if (message.length() > MAXNOTESIZE) {
			message = message.substring(0, MAXNOTESIZE);
		}
		c.setNotes(message);
		pw.close();
		try {
			sw.close();
		} catch (IOException ioException) {
			// Wraps the upgrade exception, not the close failure.
			throw new RuntimeException("Failed to close StringWriter.", e);
		}
		updateComponentInfo(c);
	}

	/**
	 * Get a <code>ComponentInfoBean</code> by component name from the injected
	 * <code>UpgradeDAO</code> implementation.
	 *
	 * @param componentName the component name to find
	 * @return  the stored ComponentInfoBean
	 */
	private ComponentInfoBean getComponentInfo(String componentName)
			throws UpgradeManagerException {
		return upgradeDAO.readComponentInfo(componentName);
	}

	private void updateComponentInfo(String componentName, UpgradeResult ur)
			throws UpgradeManagerException {
		ComponentInfoBean cib = new ComponentInfoBean();
		cib.setComponentName(componentName);
		cib.setCreationDate(new Date());
		cib.setNotes(ur.getNotes());
		cib.setStatus(UpgradeStatus.SUCCES.asString());
		cib.setInstalledVersion(ur.getVersionAfterUpdate());
		updateComponentInfo(cib);
	}
	/**
	 * The record as it was before the change is copied to history first, so every update leaves a
	 * trail of earlier states.
	 */
	private void updateComponentInfo(ComponentInfoBean cib) throws UpgradeManagerException {
		ComponentInfoBean currentCib = getComponentInfo(cib.getComponentName());
		insertHistoricInfo(currentCib);
		upgradeDAO.updateComponentInfo(cib);
	}
	private void insertHistoricInfo(ComponentInfoBean cib) throws UpgradeManagerException {
		upgradeDAO.insertHistoricInfo(cib);
	}
	/**
	 * New components start at version 0, so the first call to upgrade always receives 0.
	 */
	private ComponentInfoBean registerNewComponent(Upgradeable u) throws SQLException {
		ComponentInfoBean cib = new ComponentInfoBean();
		cib.setComponentName(u.getComponentInfo().getComponentName());
		cib.setCreationDate(new Date());
		cib.setNotes("");
		cib.setStatus(UpgradeStatus.NEW.asString());
		cib.setInstalledVersion(0);
		upgradeDAO.insertComponentInfo(cib);
		return cib;
	}

	/**
	 * Stop managing updates for this Upgradeable.
	 */
	public void unregister(Upgradeable u) throws UpgradeManagerException {
		// Only the name is set because it is all the delete needs to find the record.
		ComponentInfoBean cib = new ComponentInfoBean();
		cib.setComponentName(u.getComponentInfo().getComponentName());
		upgradeDAO.deleteComponentInfo(cib);
		// The stored record is deleted before the instance leaves the list; if the delete throws,
		// the component stays registered.
		components.remove(u);
	}

	public void setUpgradeDAO(UpgradeDAO upgradeDAO) {
		this.upgradeDAO = upgradeDAO;
	}
}
