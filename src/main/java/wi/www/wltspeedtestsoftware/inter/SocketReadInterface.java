/*
 * Callbacks reporting a successful read's text or a failed read's message.
 */
package wi.www.wltspeedtestsoftware.inter;

public interface SocketReadInterface {
    void onReadSuccess(String msg);//读数据成功时调用
    void onReadFailed(String msg);//读数据失败时调用
}
