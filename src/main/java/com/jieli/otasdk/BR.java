package com.jieli.otasdk;

/**
 * Ids of the data-binding variables (the data-binding compiler writes this class in a Gradle
 * build). The layouts declare no variables, so only _all, "every field", exists.
 */
public class BR {
  public static final int _all = 0;
}
