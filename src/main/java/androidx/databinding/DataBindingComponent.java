package androidx.databinding;

/**
 * The data-binding compiler makes this interface from the app's binding adapters; the app has none,
 * so it has no members.
 */
public interface DataBindingComponent {
}
