/*
 * Holds string constants used as keys when broadcasting to other pages, grouped as incoming data,
 * connection state and UUID error notices.
 */
package wi.www.wltspeedtestsoftware.ftms.model.eventModel;

/**
 * @类名 DataEventType
 * 用于通知其他页面做出相应动作 广播容器类
 **/
public class DataEventType {
    // 用于广播参数
    public static final String RECEIVE_DATA = "receive_data";
    public static final String RECEIVE_CHANCE_DATA = "receive_chance_data";
    public static final String RECEIVE_READ_DATA = "receive_read_data";

    // 用于广播链接状态
    public static final String NOTICE_CONNECT = "notice_connect";
    /**
     * The connect and disconnect requests each have a separate success key, so every value here
     * must stay a distinct string.
     */
    public static final String NOTICE_CONNECT_SUCCESS = "notice_connect_success";
    public static final String NOTICE_DISCONNECT = "notice_disconnect";
    public static final String NOTICE_DISCONNECT_SUCCESS = "notice_disconnect_success";

    // uuid错误通知
    public static final String UUID_ERROR = "uuid_error";


}
