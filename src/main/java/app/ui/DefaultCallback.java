/*
 * Shared class-history listener that declares no methods of its own, so every call uses the
 * interface's default methods.
 */
package app.ui;

import app.ui.list.ClassHistoryAdapter;

public final class DefaultCallback implements ClassHistoryAdapter.ClassHistoryListener {

    public static final DefaultCallback INSTANCE = new DefaultCallback();
}
