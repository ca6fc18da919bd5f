/*
 * Computes a value once, on first use, with double-checked locking. value holds a sentinel until
 * getValue runs the initializer under the lock, stores the result and drops the initializer. Later
 * calls return the stored value without locking.
 */
package app.functional;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

// 同步Lazy实现
public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;


    @Override
    public String toString() {
        // toString never triggers the computation; before it runs, a fixed message is printed
        // instead.
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Serialization writes an InitializedLazy holding the value, so serializing forces the
     * computation.
     */
    private Object writeReplace() {
        return new InitializedLazy<>(this.getValue());
    }

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int flags) {
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE; // 未初始化标记
        // The lock is always this instance; the lock and flags arguments are not read.
        this.lock = this;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        Object result;
        // value is volatile, so once it is set, reads skip the lock.
        if (current != uninitialized) {
            result = current;
        } else {
            final Object lock = this.lock;
            synchronized(lock) {
                Object value = this.value;
                // The second check inside the lock stops a thread that waited from running the
                // initializer again.
                if (value == uninitialized) {
                    Function0<? extends T> initializer = this.initializer;
                    Intrinsics.checkNotNull(initializer);
                    value = initializer.invoke();
                    this.value = value;
                    // Dropping the initializer frees whatever it captured. A null result still
                    // replaces the sentinel, so it is never computed again.
                    this.initializer = null;
                }

                result = value;
            }
        }

        return (T) result;
    }
}
