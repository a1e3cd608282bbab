// Stand-in for the dependency-injection library's precondition check that MainActivity runs on
// the in-app update module before it builds the update component.
package e2;

public final class a_2 {

    /** Fails when a module the component needs was not given. */
    public static void u(Object instance, Class<?> type) {
        if (instance == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

}
