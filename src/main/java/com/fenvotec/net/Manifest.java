/*
 * Holds one permission name string as a compile-time constant.
 */
package com.fenvotec.net;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fenvotec.net.permission.C2D_MESSAGE";
  }
}
