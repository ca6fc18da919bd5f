/*
 * An object that carries only a name and is compared by identity.
 */
package markers;

/**
 * A named marker object, such as NullConstants.NULL_MARKER.
 */
public final class Marker {
    public final String name;

    public Marker(String name) {
        this.name = name;
    }
}
