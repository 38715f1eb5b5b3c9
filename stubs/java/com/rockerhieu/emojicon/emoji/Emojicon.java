package com.rockerhieu.emojicon.emoji;

/** Stand-in for the emoji keyboard library's emoji: one emoji character. */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
