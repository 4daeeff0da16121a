// Stand-in for the host designer application's API: DOM helpers.
package enode.common.generic;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLHelper {

    /** The first direct child element with the tag name, or null. */
    public static Element getChildElementByTagName(Element parent, String tagName) {
        for (Element child : getElementChildren(parent)) {
            if (child.getTagName().equals(tagName)) {
                return child;
            }
        }
        return null;
    }

    /** The direct child elements in document order. */
    public static ArrayList<Element> getElementChildren(Element parent) {
        ArrayList<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
