// Stand-in for the host designer application's API: keeps a tab per item in a tabbed pane and the
// item's module node under the handler's tree node. A "+" tab runs the add action; a tab's "x"
// runs the close action. Tabs of items with warnings show a warning icon.
package enode.common.tabtree;

import enode.common.icons.IconHandler;
import enode.common.treenode.ENodeTreeNode;
import enode.common.usermessage.IENodeUserMessage;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ENodeTabbedTreeNodeHandler<T extends IENodeTabbedTreeNodeUserObject> {

    private static final ImageIcon warningIcon = IconHandler.Warning.newSize(12, 12);

    private final JTabbedPane tabbedPane;
    private final ENodeTreeNode treeNode;
    private final ArrayList<ENodeTabbedTreeNodeItem<T>> itemList = new ArrayList<>();
    private final JPanel addTab = new JPanel();
    private ActionListener addAction;
    private Consumer<ENodeTabbedTreeNodeItem<T>> closeAction;

    public ENodeTabbedTreeNodeHandler(JTabbedPane tabbedPane, ENodeTreeNode treeNode) {
        this.tabbedPane = tabbedPane;
        this.treeNode = treeNode;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public void setAddAction(ActionListener addAction) {
        this.addAction = addAction;
    }

    public void setCloseAction(Consumer<ENodeTabbedTreeNodeItem<T>> closeAction) {
        this.closeAction = closeAction;
    }

    private JButton smallButton(String text, ActionListener action) {
        JButton button = new JButton(text);
        button.setMargin(new Insets(0, 3, 0, 3));
        button.addActionListener(action);
        return button;
    }

    /** The new tab goes before the "+" tab, which comes with the first item. */
    public void addItem(ENodeTabbedTreeNodeItem<T> item) {
        itemList.add(item);
        if (addAction != null && tabbedPane.indexOfComponent(addTab) < 0) {
            tabbedPane.addTab("", addTab);
            tabbedPane.setEnabledAt(tabbedPane.getTabCount() - 1, false);
            tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, smallButton("+", addAction));
        }
        int index = addAction != null ? tabbedPane.indexOfComponent(addTab) : tabbedPane.getTabCount();
        tabbedPane.insertTab(item.getUserObject().getTabTitle(), null, item.getPanel(), null, index);
        JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        tab.setOpaque(false);
        tab.add(new JLabel());
        if (closeAction != null) {
            tab.add(smallButton("x", e -> closeAction.accept(item)));
        }
        tabbedPane.setTabComponentAt(index, tab);
        if (item.getFakeModule() != null) {
            treeNode.add(item.getFakeModule().getTreeNode());
        }
        refreshTitle(item);
        repaintWarning(item);
    }

    public void removeItem(ENodeTabbedTreeNodeItem<T> item) {
        itemList.remove(item);
        tabbedPane.remove(item.getPanel());
        if (item.getFakeModule() != null) {
            treeNode.remove(item.getFakeModule().getTreeNode());
        }
        refreshTree();
    }

    public ArrayList<ENodeTabbedTreeNodeItem<T>> getItemList() {
        return itemList;
    }

    public ENodeTabbedTreeNodeItem<T> getItem(T userObject) {
        return itemList.stream().filter(item -> item.getUserObject() == userObject).findFirst().orElse(null);
    }

    /** The item shown at the tab index; the settings tab at index 0 is no item. */
    public ENodeTabbedTreeNodeItem<T> getItemWithTabIndex(int index) {
        if (index < 0 || index >= tabbedPane.getTabCount()) {
            return null;
        }
        return itemList.stream().filter(item -> item.getPanel() == tabbedPane.getComponentAt(index)).findFirst().orElse(null);
    }

    /** Drops every tab that shows no item, except the "+" tab. */
    public void removeUnknownItemsFromTabbedPane() {
        for (int index = tabbedPane.getTabCount() - 1; index >= 0; index--) {
            int tab = index;
            if (tabbedPane.getComponentAt(tab) != addTab && itemList.stream().noneMatch(item -> item.getPanel() == tabbedPane.getComponentAt(tab))) {
                tabbedPane.removeTabAt(tab);
            }
        }
    }

    private JLabel getTabLabel(ENodeTabbedTreeNodeItem<T> item) {
        int index = tabbedPane.indexOfComponent(item.getPanel());
        return index < 0 ? null : (JLabel) ((JPanel) tabbedPane.getTabComponentAt(index)).getComponent(0);
    }

    /** A warning icon, and the messages as tooltip, while the item has warnings. */
    public void repaintWarning(ENodeTabbedTreeNodeItem<T> item) {
        JLabel label = getTabLabel(item);
        if (label != null) {
            ArrayList<IENodeUserMessage> messages = item.getENodeUserMessageHandler().getMessages();
            label.setIcon(messages.stream().anyMatch(IENodeUserMessage::isWarning) ? warningIcon : null);
            label.setToolTipText(messages.isEmpty() ? null : messages.stream().map(IENodeUserMessage::getUserMessage).collect(Collectors.joining("; ")));
        }
        refreshTree();
    }

    /** The handler's tree node holds the warnings of its items, so a node without item nodes shows them too. */
    public void refreshParentTreeNodeWarnings(boolean recursive) {
        treeNode.getENodeUserMessageHandler().removeMessages(this);
        for (ENodeTabbedTreeNodeItem<T> item : itemList) {
            item.getENodeUserMessageHandler().getMessages().forEach(message -> treeNode.getENodeUserMessageHandler().putMessage(this, message));
        }
        refreshTree();
    }

    public void refreshTitle(ENodeTabbedTreeNodeItem<T> item) {
        JLabel label = getTabLabel(item);
        if (label != null) {
            label.setText(item.getUserObject().getTabTitle());
        }
        if (item.getFakeModule() != null) {
            item.getFakeModule().getTreeNode().setBaseName(item.getUserObject().getTreeTitle());
        }
        refreshTree();
    }

    public void refreshTree() {
        treeNode.fireTreeChanged();
    }
}
