// Stand-in for the Google Play services class of the same name (not in the build). Only used as
// the key type of ClientSettings.getApplicableScopes.
package com.google.android.gms.common.api;

public final class Api<O> {
}
