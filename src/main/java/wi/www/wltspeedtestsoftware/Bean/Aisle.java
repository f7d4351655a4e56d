/*
 * Holds a service string, a UUID string and a display name for one entry, plus an int check mark.
 * Only the no-argument constructor leaves the three strings null; neither constructor sets the
 * check mark.
 */
package wi.www.wltspeedtestsoftware.Bean;

public class Aisle {
    private String aisle_service;
    private String aisle_uuid;
    private String aisle_name;
    private int check_box;

    public Aisle() {

    }

    /**
     * Sets the three strings but not check_box.
     */
    public Aisle(String aisle_service, String aisle_uuid, String aisle_name) {
        this.aisle_service = aisle_service;
        this.aisle_uuid = aisle_uuid;
        this.aisle_name = aisle_name;
    }

    /**
     * The check mark as a drawable resource id. It is 0 until set, including after either constructor.
     */
    public int getCheck_box() {
        return check_box;
    }

    public void setCheck_box(int check_box) {
        this.check_box = check_box;
    }

    public String getAisle_name() {
        return aisle_name;
    }

    public void setAisle_name(String aisle_name) {
        this.aisle_name = aisle_name;
    }

    public String getAisle_service() {
        return aisle_service;
    }

    public void setAisle_service(String aisle_service) {
        this.aisle_service = aisle_service;
    }

    public String getAisle_uuid() {
        return aisle_uuid;
    }

    public void setAisle_uuid(String aisle_uuid) {
        this.aisle_uuid = aisle_uuid;
    }


}
