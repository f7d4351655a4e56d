package wi.www.wltspeedtestsoftware.ftms.model.eventModel;

/**
 * @类名 DataEvent
 * EventBus message of the FTMS pages: a type from DataEventType (or "FTMS_SetData") and its text.
 **/
public class DataEvent {
    private String eventType;
    private String message;

    public DataEvent(String eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }
}
