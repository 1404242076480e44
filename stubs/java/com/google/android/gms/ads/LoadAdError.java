/* Stand-in for the ads SDK's load error: never produced, ads here load from their unit id alone. */
package com.google.android.gms.ads;

public final class LoadAdError {
}
