/*
 * Declares a single int constant, _all, with value 0.
 */
package wi.www.wltspeedtestsoftware;

public class BR {
  public static final int _all = 0;
}
