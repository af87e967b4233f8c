package nl.dorvolio.it.upgrademanager.example;

import java.util.Iterator;

import nl.dorvolio.it.upgrademanager.BeanFactoryUpgradeManager;
import nl.dorvolio.it.upgrademanager.UpgradeInfo;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the container of example-beans.xml, which installs the manager's tables, registers the
 * two ExampleTable beans and upgrades them, then prints the updates still to do: none.
 */
public class Example {

    public static void main(String[] args) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                "nl/dorvolio/it/upgrademanager/example/example-beans.xml");
        // The list is untyped, hence the cast below. The container's start has already upgraded
        // both tables, so the list is expected to be empty.
        Iterator updates = context.getBean(BeanFactoryUpgradeManager.class).checkForUpdates().iterator();
        System.out.println("Updates still to do:" + (updates.hasNext() ? "" : " none"));
        while (updates.hasNext()) {
            UpgradeInfo info = (UpgradeInfo) updates.next();
            System.out.println(info.getComponentName() + " from " + info.getInstalledVersion() + " to "
                    + info.getVersion());
        }
        // Closes the container and destroys its singleton beans.
        context.close();
    }
}
