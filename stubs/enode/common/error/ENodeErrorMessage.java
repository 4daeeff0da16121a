// Stand-in for the host designer application's API: one error reported to the user.
package enode.common.error;

public class ENodeErrorMessage {

    private final String message;

    public ENodeErrorMessage(String message) {
        this.message = message;
    }

    public ENodeErrorMessage(String message, Throwable cause) {
        this.message = (message + " " + cause).trim();
    }

    @Override
    public String toString() {
        return message;
    }
}
