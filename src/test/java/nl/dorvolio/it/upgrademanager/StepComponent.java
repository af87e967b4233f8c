package nl.dorvolio.it.upgrademanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dorvolio.it.upgrademanager.exceptions.UpgradeException;

/**
 * A test component whose step from version v reaches v + 2, so that a manager which counts on
 * its own instead of following the returned versions is seen; the step from failAt throws.
 */
public class StepComponent implements Upgradeable {

    /**
     * Every version upgrade was called with, in order, including the call that throws.
     */
    final List<Integer> upgradedFrom = new ArrayList<Integer>();

    private final ComponentInfo componentInfo;

    /**
     * -1 means no step fails, since versions start at 0.
     */
    private int failAt = -1;

    public StepComponent(String name, int version) {
        componentInfo = new ComponentInfo(name, version);
    }

    public void setFailAt(int failAt) {
        this.failAt = failAt;
    }

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    public UpgradeResult upgrade(int currentVersion) throws UpgradeException {
        upgradedFrom.add(currentVersion);
        if (currentVersion == failAt) {
            // 5000 characters is longer than the 4000 kept in the notes, so the cut gets tested.
            char[] longMessage = new char[5000];
            Arrays.fill(longMessage, 'x');
            throw new UpgradeException(new String(longMessage));
        }
        // Tests expect the notes to read "step to N".
        return new UpgradeResult(currentVersion + 2, "step to " + (currentVersion + 2));
    }
}
