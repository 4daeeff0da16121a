package velviTia;

import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;
import enode.host.StandInHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Drives the stand-in host and the module's Swing components from tests: everything runs on the
 * event dispatch thread, and modal dialogs are answered by code while they are open.
 */
final class Ui {

    interface Job {
        void run() throws Exception;
    }

    /** Runs the job on the event dispatch thread and rethrows what it throws. */
    static void onEdt(Job job) throws Exception {
        Exception[] thrown = new Exception[1];
        Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception ex) {
                thrown[0] = ex;
            } catch (Error err) {
                error[0] = err;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Adds a module under the port, answering the client or server question. */
    static ENodeModuleIEC_101_104 add(StandInHost host, ENodeTreeNode port, ENodeModuleClientServerType type) {
        ENodeLocaliser.answerAhead(type);
        return host.addModule(port);
    }

    static IEC101DataContainerPanel container(ENodeModuleIEC_101_104 module, int tab) {
        return Ui.find(Ui.iedTab(module, tab), IEC101DataContainerPanel.class).get(0);
    }

    static List<String> column(StandInHost host, int column) {
        List<String> values = new ArrayList<>();
        for (ArrayList<String> row : host.listPoints()) {
            values.add(row.get(column));
        }
        return values;
    }

    /** Selects rows as a mouse drag does: the events come while the selection is adjusting. */
    static void select(JTable table, int first, int last) {
        table.getSelectionModel().setValueIsAdjusting(true);
        table.setRowSelectionInterval(first, last);
        table.getSelectionModel().setValueIsAdjusting(false);
    }

    /** A client under the serial port with one data point and one command, each added with "+1". */
    static ENodeModuleIEC_101_104 clientWithPoints(StandInHost host) {
        ENodeModuleIEC_101_104 client = add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
        container(client, 1).getjButtonDataPlusOne().doClick();
        container(client, 1).getjButtonCommandsPlusOne().doClick();
        return client;
    }

    /** A server under the Ethernet port whose data "Add Reference(s)" took the offers at the indices. */
    static ENodeModuleIEC_101_104 serverReferencing(StandInHost host, List<Integer> offers) {
        ENodeModuleIEC_101_104 server = add(host, host.ethernetPort, ENodeModuleClientServerType.SERVER);
        ENodeLocaliser.answerAhead(offers);
        container(server, 1).getjButtonDataAdd().doClick();
        return server;
    }

    static <T extends Component> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static List<AbstractButton> buttons(Component root, String text) {
        List<AbstractButton> found = new ArrayList<>();
        for (AbstractButton button : find(root, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                found.add(button);
            }
        }
        return found;
    }

    static JTabbedPane tabs(IENodeModule module) {
        return find(module.getPanel(), JTabbedPane.class).get(0);
    }

    /** The panel of the IED tab (tab 1 is the first IED). */
    static Component iedTab(IENodeModule module, int tab) {
        return tabs(module).getComponentAt(tab);
    }

    /**
     * Runs the action; the first modal dialog it opens is handed to onDialog, which must close it.
     * Fails when no dialog opened. Dialogs open before the action are left alone.
     */
    static void withDialog(Job action, Consumer<JDialog> onDialog) throws Exception {
        List<Window> open = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                open.add(window);
            }
        }
        List<JDialog> handled = new ArrayList<>();
        List<Throwable> failed = new ArrayList<>();
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !open.contains(window) && handled.isEmpty()) {
                    handled.add((JDialog) window);
                    timer.stop();
                    try {
                        onDialog.accept((JDialog) window);
                    } catch (RuntimeException | Error ex) {
                        // A failed check must not leave the modal dialog blocking the test.
                        failed.add(ex);
                        window.dispose();
                    }
                }
            }
        });
        timer.start();
        try {
            action.run();
        } finally {
            timer.stop();
        }
        if (!failed.isEmpty()) {
            throw new AssertionError(failed.get(0));
        }
        if (handled.isEmpty()) {
            throw new AssertionError("no dialog opened");
        }
    }

    /** The message of an option pane dialog. */
    static String message(JDialog dialog) {
        return String.valueOf(find(dialog, JOptionPane.class).get(0).getMessage());
    }

    /** Runs the action, closes the message dialog it shows and returns the message. */
    static String messageOf(Job action) throws Exception {
        String[] message = new String[1];
        withDialog(action, dialog -> {
            message[0] = message(dialog);
            dialog.dispose();
        });
        return message[0];
    }
}
