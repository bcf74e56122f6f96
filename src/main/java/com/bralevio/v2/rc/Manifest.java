/*
 * Exposes one permission name constant, prefixed with the application id.
 */
package com.bralevio.v2.rc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bralevio.wls_26945418.rc.C2D_MESSAGE";
  }
}
