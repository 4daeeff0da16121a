// Stand-in for the host designer application's API: an exception carrying user error messages.
package enode.common.error;

import java.util.ArrayList;
import java.util.List;

public class ENodeRuntimeException extends RuntimeException {

    private final List<ENodeErrorMessage> errorMessages;

    public ENodeRuntimeException(String message) {
        super(message);
        errorMessages = List.of(new ENodeErrorMessage(message));
    }

    public ENodeRuntimeException(ArrayList<ENodeErrorMessage> errorMessages) {
        super(errorMessages.toString());
        this.errorMessages = errorMessages;
    }

    public List<ENodeErrorMessage> getErrorMessages() {
        return errorMessages;
    }
}
