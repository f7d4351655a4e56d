/*
 * Single callback that receives a number passed as a string.
 */
package wi.www.wltspeedtestsoftware.inter;

public interface selectChuanzhiListener {
    void phone(String number);
}
