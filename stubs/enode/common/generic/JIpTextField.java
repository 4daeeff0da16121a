// Stand-in for the host designer application's API: a text field for an IPv4 address.
package enode.common.generic;

import javax.swing.JTextField;

public class JIpTextField extends JTextField {
}
