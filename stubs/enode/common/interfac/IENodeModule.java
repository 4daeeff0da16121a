// Stand-in for the host designer application's API: a module the host loads. The host calls the
// methods below; a module that has no part in a call keeps the default.
package enode.common.interfac;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.error.ENodeErrorMessage;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventListener;
import enode.common.treenode.ENodeTreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Only the three abstract methods must be written; the others do nothing or return null, false or
 * an empty list, but saveToXMLElement returns an empty element named Save.
 */
public interface IENodeModule {

    ENodeModuleInformation getENodeModuleInformation();

    ENodeTreeNode getTreeNode();

    Collection<AENodeDataPoint> getDataPoints();

    default void initialise() {
    }

    default JPanel getPanel() {
        return null;
    }

    default void informDataPointChange(boolean accepted, ENodeModuleEvent event) {
    }

    default void informENodeDesignerSettingsChanged(IENodeDesignerPlatformInformation platformInformation, boolean isProjectReadyForEditing, boolean isLoadingProject) {
    }

    default IENodeModuleRestrictions getDefaultModuleRestrictions() {
        return null;
    }

    default void setModuleRestrictions(IENodeModuleRestrictions restrictions) {
    }

    default JPanel getNewRestrictionsPanel(IENodeModuleRestrictions restrictions, boolean isLoggedInUser) {
        return null;
    }

    default IENodeModuleGlobalSettings getDefaultModuleGlobalSettings() {
        return null;
    }

    default void setModuleGlobalSettings(IENodeModuleGlobalSettings globalSettings) {
    }

    default boolean shouldRejectMultipleMappingsOfSingleDataPoint() {
        return false;
    }

    default void addENodeModuleEventListener(ENodeModuleEventListener listener) {
    }

    default Element saveToXMLElement(Document document, IENodeModuleConfigurer configurer) {
        return document.createElement("Save");
    }

    default void loadFromXMLElement(Element element, IENodeModuleConfigurer configurer) {
    }

    default ArrayList<ENodeErrorMessage> generateConfigurationFiles(File configurationDirectory, IENodeDesignerPlatformInformation platformInformation) {
        return new ArrayList<>();
    }
}
