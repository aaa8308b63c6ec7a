/*
 * Polls every 10 ms until the manager singleton reports no sync running, then logs out; interrupts
 * are swallowed, so waiting continues.
 */
package com.ixvimex.activecaptain;

final class StatusPollRunnable implements Runnable {
    final ActiveCaptainManager downloader;

    StatusPollRunnable(ActiveCaptainManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        while (ActiveCaptainManager.getInstance().isSyncRunning()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        downloader.logout();
    }
}
