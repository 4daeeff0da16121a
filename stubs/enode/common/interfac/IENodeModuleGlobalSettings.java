// Stand-in for the host designer application's API: settings one module type shares across a project.
package enode.common.interfac;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IENodeModuleGlobalSettings {

    Element saveToXMLElement(Document document);

    void loadFromXMLElement(Element element);
}
