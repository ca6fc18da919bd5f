/*
 * Static helpers only. Failure wraps a Throwable. exceptionOrNull returns that Throwable for a
 * Failure and null for any other value, including null.
 */
package app.functional;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
        public static final Throwable exceptionOrNull(Object value) {
            return value instanceof Result.Failure ? ((Failure)value).exception : null;
        }

        public static final class Failure implements Serializable {
            public final Throwable exception;

            public Failure(Throwable exception) {
                this.exception = exception;
            }

            public boolean equals(Object value) {
                // Two Failures are equal when their exceptions are equal, which for Throwable is
                // identity unless a subclass overrides equals.
                return value instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Failure)value).exception);
            }

            public int hashCode() {
                return this.exception.hashCode();
            }

            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("Failure(");
                builder.append(this.exception);
                builder.append(')');
                return builder.toString();
            }
        }
 }
