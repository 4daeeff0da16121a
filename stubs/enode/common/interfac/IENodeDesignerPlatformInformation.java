// Stand-in for the host designer application's API: what the host tells a module about the project.
package enode.common.interfac;

import java.util.Locale;

public interface IENodeDesignerPlatformInformation {

    Locale getLocale();

    ENodeInformationADHApplication getENodeInformationADHApplication(IENodeModule module);

    ENodeDeviceSettings getENodeDeviceSettings(IENodeModule module);
}
