/*
 * Callbacks reporting socket connection success or failure and each successful read.
 */
package wi.www.wltspeedtestsoftware.inter;

public interface SocketConnectInterface {
    void onConnectSuccess();//连接成功时调用
    void onConnectFailed(String msg);//连接失败时调用
    void onReadSuccess(String msg);//读数据成功时调用
}
