// Stand-in for the host designer application's API: what the device knows of one application
// (a module that runs on it): its name, ports and identity.
package enode.common.interfac;

public class ENodeInformationADHApplication {

    private final int applicationID;
    private String name = "";
    private String description = "";
    private int commandPort;

    public ENodeInformationADHApplication(int applicationID) {
        this.applicationID = applicationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCommandPort() {
        return commandPort;
    }

    public void setCommandPort(int commandPort) {
        this.commandPort = commandPort;
    }

    /** Consumer ports follow the application ID. */
    public int getConsumerPort() {
        return 5000 + applicationID;
    }

    public int getApplicationClass() {
        return 1;
    }

    public int getApplicationIDBinary() {
        return applicationID;
    }

    public int getLED() {
        return 0;
    }
}
