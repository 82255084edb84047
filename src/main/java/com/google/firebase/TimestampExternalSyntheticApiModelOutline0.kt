/*
 * Holds static one-line wrappers that reach audio routing, codec performance points, media
 * metrics, autofill and keyboard navigation APIs. Each one casts, constructs or forwards its
 * arguments unchanged, and no state is kept between calls.
 */
package com.google.firebase

import android.media.AudioRouting
import android.media.MediaCodecInfo
import android.media.metrics.TrackChangeEvent
import android.view.ViewStructure
import android.view.autofill.AutofillId
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputLayout

// Outlined calls to framework APIs that are only present on newer API levels.
object TimestampExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(value: Any?): AudioRouting.OnRoutingChangedListener? {
        // A null value passes through as null, and a non-null value that is not a routing listener
        // throws ClassCastException.
        return value as AudioRouting.OnRoutingChangedListener?
    }

    @JvmStatic
    fun m(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
        return MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)
    }

    @JvmStatic
    fun m(trackType: Int): TrackChangeEvent.Builder {
        return TrackChangeEvent.Builder(trackType)
    }

    @JvmStatic
    fun m(layout: TextInputLayout): AutofillId? {
        return layout.getAutofillId()
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(layout: AppBarLayout, cluster: Boolean) {
        // Sets whether the app bar acts as the root of a keyboard navigation cluster.
        layout.setKeyboardNavigationCluster(cluster)
    }

    @JvmStatic
    fun m(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        layout.onProvideAutofillStructure(structure, flags)
    }

    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$1`(layout: TextInputLayout, structure: ViewStructure, flags: Int) {
        // Unlike the three-argument m, this fills the virtual-structure variant of the autofill
        // data.
        layout.onProvideAutofillVirtualStructure(structure, flags)
    }
}
