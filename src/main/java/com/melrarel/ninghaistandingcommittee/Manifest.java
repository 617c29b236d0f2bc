/*
 * Holds one custom permission name as a string constant nested under a permission class.
 */
package com.melrarel.ninghaistandingcommittee;

public final class Manifest {
  public static final class permission {
    public static final String ninghaistandingcommittee = "getui.permission.GetuiService.com.linphone.ninghaistandingcommittee";
  }
}
