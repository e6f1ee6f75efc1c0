package com.callevex.video.home.me;

import com.liquid.box.TestServer;

import app.util.UserInfoManager;

/** Server calls that the withdraw and account tests make for this device besides the screens' own. */
public final class MeCalls {
    private MeCalls() {
    }

    /** Reloads the account from the server and waits for it. */
    public static void refreshAccount() throws Exception {
        final Boolean[] done = new Boolean[1];
        UserInfoManager.getInstance().refreshUserInfo(success -> done[0] = success);
        TestServer.idleUntil(() -> done[0] != null);
    }
}
