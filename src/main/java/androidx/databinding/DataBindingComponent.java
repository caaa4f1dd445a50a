package androidx.databinding;

/**
 * The component interface the data-binding compiler writes for each app. The app's bindings use
 * no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
