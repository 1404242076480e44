/* Stand-in for Google Analytics' exception parser: turns an exception into a short description. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class i {
    public i(Context context, Collection<String> additionalPackages) {
    }

    /** "ExceptionClass: message (@thread)". */
    public String a(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage() + " (@" + threadName + ")";
    }
}
