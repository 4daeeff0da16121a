package velviTia;

import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings that are saved to XML, written out as configuration and edited in a panel.
 */
public interface ISettings extends IPanelGenerator {

    /**
     * @param document document to create element within
     * @param element element to add subelement to
     * @param eNodeModuleConfigurer
     * @return XML element representing these settings
     */
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer);

    /**
     * @param element element to load from
     * @param eNodeModuleConfigurer
     */
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer);

    /**
     * The shared IECCommon settings are passed alongside the stream. An IOException propagates to
     * the caller.
     */
    public void writeOut(LowestByteFirstOutputStream configOut, IECCommon commonIecSettings) throws IOException;

    /**
     * Writes to cfgFile using the platform information, the module and center. Write failures
     * surface as IOException.
     */
    public void generateCfgINI(IENodeDesignerPlatformInformation platformInformation, File cfgFile, ENodeModuleIEC_101_104 module, int center) throws IOException;

    /**
     * Same signature as IECCommon.addPropertyChangeListener, so both kinds of settings can be
     * observed the same way.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
}
