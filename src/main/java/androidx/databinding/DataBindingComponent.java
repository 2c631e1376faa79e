package androidx.databinding;

/**
 * The binding component that the data binding compiler writes for the app; no binding adapter of
 * the app takes an instance, so it has no members.
 */
public interface DataBindingComponent {
}
