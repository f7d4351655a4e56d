package wi.www.wltspeedtestsoftware.ftms.bleService;

/**
 * @类名 SampleGattAttributes
 * Intent extra keys of the FTMS screen and the Bluetooth SIG UUIDs the FTMS manager uses.
 **/
public class SampleGattAttributes {
    // Intent extras passed to FTMSActivity
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";
    // machine type shown by the screen: "Treadmill", "Cross Trainer", "Rower" or "Indoor Bike"
    public static final String DEVICE_BROADCAST = "DEVICE_BROADCAST";
    public static final String DEVICE_NAME = "DEVICE_NAME";

    // Fitness Machine service
    public static final String FITNESS_MACHINE_SERVICE = "00001826-0000-1000-8000-00805f9b34fb";
    // Machine data characteristics (notify), one per machine type
    public static final String TREADMILL_DATA = "00002acd-0000-1000-8000-00805f9b34fb";
    public static final String CROSS_TRAINER_DATA = "00002ace-0000-1000-8000-00805f9b34fb";
    public static final String STEP_CLIMBER_DATA = "00002acf-0000-1000-8000-00805f9b34fb";
    public static final String STAIR_CLIMBER_DATA = "00002ad0-0000-1000-8000-00805f9b34fb";
    public static final String ROWER_DATA = "00002ad1-0000-1000-8000-00805f9b34fb";
    public static final String INDOOR_BIKE_DATA = "00002ad2-0000-1000-8000-00805f9b34fb";
    // Fitness Machine Control Point (write, indicate)
    public static final String CONTROL_POINT = "00002ad9-0000-1000-8000-00805f9b34fb";
    // Client Characteristic Configuration descriptor
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String[] MACHINE_DATA = {TREADMILL_DATA, CROSS_TRAINER_DATA, STEP_CLIMBER_DATA,
            STAIR_CLIMBER_DATA, ROWER_DATA, INDOOR_BIKE_DATA};
}
