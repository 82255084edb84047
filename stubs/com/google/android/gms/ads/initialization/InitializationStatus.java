// Stand-in for the Google Mobile Ads SDK's InitializationStatus: handed to
// OnInitializationCompleteListener. Callers read nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
