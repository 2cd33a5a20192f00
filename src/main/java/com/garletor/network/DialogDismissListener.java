/*
 * Dismiss listener attached to the download dialog; it keeps its manager but does nothing on
 * dismiss.
 */
package com.garletor.network;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final UpdateManager manager;

    DialogDismissListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

    }
}
