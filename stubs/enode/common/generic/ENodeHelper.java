// Stand-in for the host designer application's API: helpers shared by the host's modules.
package enode.common.generic;

import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.TreeNode;

public class ENodeHelper {

    /** Dotted IPv4: four decimal numbers from 0 to 255. */
    public static boolean isValidIP(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /** Every character that is not a letter, digit, dot, minus or underscore becomes an underscore. */
    public static String generateValidFilenameString(String text) {
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** One item a line, at most max items, then a line "..." when there are more. */
    public static String listToLines(List<?> list, int max) {
        String lines = list.stream().limit(max).map(String::valueOf).collect(Collectors.joining("\n"));
        return list.size() > max ? lines + "\n..." : lines;
    }

    public static Frame getActiveFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isActive()) {
                return frame;
            }
        }
        return null;
    }

    /** The modules of the node's descendants in tree order, the node's own module first. */
    public static ArrayList<IENodeModule> getModuleDescendants(ENodeTreeNode node) {
        ArrayList<IENodeModule> modules = new ArrayList<>();
        Enumeration<TreeNode> nodes = node.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            IENodeModule module = ((ENodeTreeNode) nodes.nextElement()).getENodeModule();
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Moves the selected entries one place up or down; an entry stops at the end of the list or
     * behind a selected entry that could not move. Returns the entries' new indices.
     */
    public static <T> ArrayList<Integer> moveUpDown(List<T> list, ArrayList<Integer> selectedIndices, boolean up) {
        ArrayList<Integer> indices = new ArrayList<>(selectedIndices);
        Collections.sort(indices);
        if (!up) {
            Collections.reverse(indices);
        }
        ArrayList<Integer> newIndices = new ArrayList<>();
        for (int index : indices) {
            int target = up ? index - 1 : index + 1;
            if (target >= 0 && target < list.size() && !newIndices.contains(target)) {
                Collections.swap(list, index, target);
                newIndices.add(target);
            } else {
                newIndices.add(index);
            }
        }
        return newIndices;
    }

    /**
     * Gives the spinner a bounded integer model. The spinner keeps its value when it fits, so a
     * bound spinner writes nothing into its bean; otherwise it takes the default value, or the
     * nearest bound. A bound given as false leaves that side open.
     */
    public static SpinnerModelValues setSpinnerModelValues(JSpinner spinner, int min, int max, int step, boolean boundMinimum, boolean boundMaximum) {
        SpinnerModelValues values = new SpinnerModelValues(spinner, boundMinimum ? min : null, boundMaximum ? max : null, step);
        values.reinstall();
        return values;
    }

    public static class SpinnerModelValues {

        private final JSpinner spinner;
        private final Integer min;
        private final Integer max;
        private final int step;
        private Integer defaultValue;

        private SpinnerModelValues(JSpinner spinner, Integer min, Integer max, int step) {
            this.spinner = spinner;
            this.min = min;
            this.max = max;
            this.step = step;
        }

        public SpinnerModelValues setDefaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        private boolean fits(Object value) {
            return value instanceof Integer && (min == null || (Integer) value >= min) && (max == null || (Integer) value <= max);
        }

        public void reinstall() {
            Object value = spinner.getValue();
            if (!fits(value)) {
                value = fits(defaultValue) ? defaultValue : (min != null ? min : max);
            }
            spinner.setModel(new SpinnerNumberModel((Number) value, (Comparable<Integer>) min, (Comparable<Integer>) max, step));
        }
    }

    /**
     * Commits a typed number as soon as it lies within min..max; any other text waits for the
     * field's own check when editing ends.
     */
    public static void JSpinnerKeyListener(JSpinner spinner, int min, int max) throws IOException {
        JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                try {
                    int value = Integer.parseInt(field.getText().replaceAll("[^-0-9]", ""));
                    if (value >= min && value <= max) {
                        field.commitEdit();
                    }
                } catch (NumberFormatException | ParseException ignored) {
                }
            }
        });
    }
}
