package com.torrorio.android.edu.outpost.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's media decoder, which the host does not have: the host's player plays
 * only data sources it has been told about, so each one is described here as playable media when
 * it is first set.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo());
        }
        super.doSetDataSource(dataSource);
    }
}
