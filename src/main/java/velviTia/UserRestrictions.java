package velviTia;

import enode.common.interfac.IENodeModuleRestrictions;

/**
 * Restrictions the host may place on users of this module. The module defines none.
 */
public class UserRestrictions implements IENodeModuleRestrictions {
}
