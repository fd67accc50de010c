// Stand-in for XXPermissions' OnPermission: the answer to one permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all were granted; all tells which. */
    void hasPermission(List<String> granted, boolean all);

    /** Some were denied; quick is true when one of them is denied for good. */
    void noPermission(List<String> denied, boolean quick);
}
