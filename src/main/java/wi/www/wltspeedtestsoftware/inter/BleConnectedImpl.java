/*
 * Holds one registered callback and, on onClick, passes it the value 0; nothing happens while none
 * is registered.
 */
package wi.www.wltspeedtestsoftware.inter;

public class BleConnectedImpl {

    private bleDisConnected bleConnected;

    public interface bleDisConnected{
        void connected(int Connection);
    }

    public void cnDis(bleDisConnected bleDisConnected){
        this.bleConnected=bleDisConnected;
    }
    public void onClick(){
        if (bleConnected!=null){
            bleConnected.connected(0);
        }
    }

}
