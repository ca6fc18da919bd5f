/*
 * Immutable named boolean flag with value equality. The constructor fails at once on a null name.
 */
package app.gatekeeper;

import kotlin.jvm.internal.Intrinsics;

public final class GateKeeper {
    public final String name;
    public final boolean value;

    public GateKeeper(String name, boolean value) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.value = value;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GateKeeper) {
                GateKeeper gateKeeper = (GateKeeper) other;
                // Two GateKeepers are equal only if both the names and the values match.
                if (Intrinsics.areEqual(this.name, gateKeeper.name) && this.value == gateKeeper.value) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String name = this.name;
        int result;
        if (name != null) {
            result = name.hashCode();
        } else {
            result = 0;
        }

        // The hash is 31 × name hash + 1 for true or 0 for false; name "a" (hash 97) with true
        // gives 3008.
        result *= 31;
        boolean value = this.value;
        int valueHash;
        if (value) {
            valueHash = 1;
        } else {
            // Only false reaches this branch, so valueHash is 0.
            valueHash = value ? 1 : 0;
        }

        return result + valueHash;
    }

    public String toString() {
        // The output looks like GateKeeper(name=x, value=true).
        StringBuilder builder = new StringBuilder();
        builder.append("GateKeeper(name=");
        builder.append(this.name);
        builder.append(", value=");
        builder.append(this.value);
        builder.append(")");
        return builder.toString();
    }
}
