/*
 * Holds no state or behaviour; it has only an empty public constructor.
 */
package wi.www.wltspeedtestsoftware;

@SuppressWarnings("unused") // For Data Binding
public class DataBindingTriggerClass {
    public DataBindingTriggerClass() {
    }
}
