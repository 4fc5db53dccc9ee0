/*
 * Passes its activity to the static method p, then calls b on the activity's field k, all on the
 * click.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gw;

/* Handles clicks on the close control of InMobiAdActivity */
final class CloseClickListener implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener(InMobiAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InMobiAdActivity.p(this.activity);
        // An exception from b is caught and only logged, so it does not escape onClick.
        try {
            this.activity.k.b();
        } catch (Exception e) {
            gw.a((byte) 2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
