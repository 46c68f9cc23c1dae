/*
 * Holds integer identifiers for four string entries as public constants.
 */
package com.box.satrizon;

public final class StringIds {
    public static final int app_name = 2_131_099_648;
    public static final int location_permission_denied = 2_131_099_650;
    public static final int permission_rationale_location = 2_131_099_649;
    public static final int permission_required_toast = 2_131_099_651;
}
