/*
 * Immutable pair of two values, either of which may be null. Equality and hash code are based on
 * both values, and toString prints "(first, second)".
 */
package app.functional;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B>  implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }


    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Pair) {
                Pair pair = (Pair) other;
                // areEqual is null-safe, so two pairs holding null in the same place are equal.
                if (Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Object element = this.first;
        int secondHash = 0;
        int result;
        if (element != null) {
            result = element.hashCode();
        } else {
            result = 0;
        }

        // The hash is 31 × hash(first) + hash(second), with null counted as 0; first null and a
        // second with hash 7 give 7.
        result *= 31;
        element = this.second;
        if (element != null) {
            secondHash = element.hashCode();
        }

        return result + secondHash;
    }
}
