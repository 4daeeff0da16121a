// Stand-in for the host designer application's API: saves and loads a module's data points.
package enode.common.interfac;

import enode.common.datapoint.AENodeDataPoint;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IENodeModuleConfigurer {

    Element saveDataPoint(AENodeDataPoint point, Document document, Element element);

    AENodeDataPoint loadDataPointSkeleton(Element element, IENodeModule ownerModule);
}
