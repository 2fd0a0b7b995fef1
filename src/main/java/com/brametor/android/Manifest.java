/*
 * Static permission-name constants for cloud-to-device messaging and for receiving maps.
 */
package com.brametor.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.forwen.rapidassign.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.forwen.rapidassign.permission.MAPS_RECEIVE";
  }
}
