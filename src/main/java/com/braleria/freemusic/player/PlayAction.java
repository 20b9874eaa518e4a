/*
 * Commands passed to the playback service's performAction for playback, track navigation and
 * cycle-mode changes.
 */
package com.braleria.freemusic.player;

public enum PlayAction {
    PlaySingle,
    PlayList,
    PlayPause,
    NextTrack,
    PreviousTrack,
    ShiftToTrack,
    SwitchCycleMode;
}
