/*
 * Supplies the resource bundle named Bundle_101_104 through a single eagerly created instance of
 * an ENodeLocaliser bundle locator subclass.
 */
package velviTia.resources;

import enode.common.generic.ENodeLocaliser;

import java.util.ResourceBundle;

public class ABundleLocator extends ENodeLocaliser.ENodeBundleLocator {

    private static final ABundleLocator _instance = new ABundleLocator();

    private ABundleLocator() {
        super("Bundle_101_104");
    }

    public static ResourceBundle getResourceBundle() {
        return _instance.getBundle();
    }
}
