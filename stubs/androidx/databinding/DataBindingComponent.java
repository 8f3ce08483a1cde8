/*
 * Stand-in for the data binding runtime's DataBindingComponent (the runtime library is not served
 * by the registry): the marker type that generated bindings receive for custom adapters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
