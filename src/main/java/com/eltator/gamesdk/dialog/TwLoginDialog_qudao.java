package com.eltator.gamesdk.dialog;

import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * The login of channel 67 and of third-party channels whose login type is the platform's: it is
 * made under the game's channel id.
 */
public class TwLoginDialog_qudao extends TwLoginDialog {

    @Override
    protected String platId() {
        return TwBaseInfo.gChannelId;
    }
}
