package androidx.databinding;

/**
 * Generated per app by the data-binding compiler (getters for binding-adapter instances); the
 * runtime refers to it. The app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
