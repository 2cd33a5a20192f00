/*
 * Cancel-view click handler: dismisses the download dialog and sets cancelled, which ends
 * DownloadTask's loop after the current chunk.
 */
package com.garletor.network;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final UpdateManager manager;

    CancelClickListener(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void onClick(View v) {
        manager.downloadDialog.dismiss();
        // 设置取消状态
        manager.cancelled = true;
    }
}
