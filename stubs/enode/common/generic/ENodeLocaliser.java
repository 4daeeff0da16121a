// Stand-in for the host designer application's API: the host's questions to the user and its
// resource bundles. Answers queued with answerAhead are taken instead of asking, first in first out,
// so that scripted runs and tests need no clicks.
package enode.common.generic;

import enode.common.events.ENodeModuleEventHandler;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

public class ENodeLocaliser {

    private static final Deque<Object> answers = new ArrayDeque<>();

    /** Queues the answer to the next question: a client/server type (or null for cancel), a boolean, or what the host asks for. */
    public static void answerAhead(Object answer) {
        answers.add(answer == null ? Void.class : answer);
    }

    /** The queued answer, or null when none is queued; a queued null comes back as Void.class. */
    public static Object takeAnswer() {
        return answers.poll();
    }

    /** Null when the user cancels. */
    public static ENodeModuleClientServerType askNewApplicationClientOrServer(IENodeModule module, ENodeModuleEventHandler eventHandler, String protocolName) {
        Object answer = takeAnswer();
        if (answer != null) {
            return answer == Void.class ? null : (ENodeModuleClientServerType) answer;
        }
        ENodeModuleClientServerType[] options = ENodeModuleClientServerType.values();
        int choice = JOptionPane.showOptionDialog(getActiveFrame(), "Add " + protocolName + " as client or server?", protocolName,
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return choice < 0 ? null : options[choice];
    }

    /** Asks, when called, whether a change that removes the point's mappings may go on. */
    public static Supplier<Boolean> askChangingPointRemovesMappingSupplier() {
        return () -> {
            Object answer = takeAnswer();
            if (answer != null) {
                return (Boolean) answer;
            }
            return JOptionPane.showConfirmDialog(getActiveFrame(), "This change removes the point's mappings. Go on?", "Mapped point",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        };
    }

    private static java.awt.Frame getActiveFrame() {
        return ENodeHelper.getActiveFrame();
    }

    public static ResourceBundle getInterfaceBundle() {
        return new ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return new Object[][]{
                    {"Data", "Data"}, {"Commands", "Commands"},
                    {"DataPointAddReal", "+ Add"}, {"DataPointAddReference", "+ Add Reference(s)"},
                    {"DataPointAddSingle", "+1"}, {"DataPointDelete", "- Delete"},
                    {"DataPointModify", "Modify Selected Points"}, {"MoveUp", "Move Up"}, {"MoveDown", "Move Down"}
                };
            }
        };
    }

    /** Loads the bundle of the given name from the package of the subclass. */
    public static class ENodeBundleLocator {

        private final ResourceBundle bundle;

        public ENodeBundleLocator(String name) {
            bundle = ResourceBundle.getBundle(getClass().getPackageName() + "." + name);
        }

        public ResourceBundle getBundle() {
            return bundle;
        }
    }
}
