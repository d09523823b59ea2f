/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.quamefen.tenews;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.quamefen.tenews.permission.C2D_MESSAGE";
  }
}
