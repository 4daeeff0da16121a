// Stand-in for the host designer application's API: builds a tooltip from a text, a range and a
// closing text.
package enode.common.generic;

import java.util.ArrayList;

public class ENodeToolTipGenerator {

    private String messageBefore;
    private String range;
    private String messageAfter;

    public void setMessageBefore(String messageBefore) {
        this.messageBefore = messageBefore;
    }

    public void setMessageAfter(String messageAfter) {
        this.messageAfter = messageAfter;
    }

    public void setRange(Number min, Number max) {
        this.range = "Range: [" + min + ", " + max + "]";
    }

    /** The set parts one a line, as HTML; empty when nothing is set. */
    public String generateTooltipString() {
        ArrayList<String> lines = new ArrayList<>();
        for (String line : new String[]{messageBefore, range, messageAfter}) {
            if (line != null) {
                lines.add(line);
            }
        }
        return lines.isEmpty() ? "" : "<html>" + String.join("<br>", lines) + "</html>";
    }
}
