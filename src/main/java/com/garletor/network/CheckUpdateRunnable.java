/*
 * Posted by checkUpdate so that showUpdatePrompt runs on the handler's thread.
 */
package com.garletor.network;

final class CheckUpdateRunnable implements Runnable {

    final UpdateManager updateManager;

    CheckUpdateRunnable(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public final void run() {
        updateManager.showUpdatePrompt();
    }
}
