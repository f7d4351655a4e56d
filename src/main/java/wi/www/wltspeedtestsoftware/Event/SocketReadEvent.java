/*
 * Holds one read string, null until setReadStr is called.
 */
package wi.www.wltspeedtestsoftware.Event;

public class SocketReadEvent {

    String readStr;

    public String getReadStr() {
        return readStr;
    }

    public void setReadStr(String readStr) {
        this.readStr = readStr;
    }


}
