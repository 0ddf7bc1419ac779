package com.talverel.photokeypadlockscreen.bc;

/** One wallpaper of the grid: its drawable and whether a rewarded ad must unlock it. */
public class Wallpaper {
    private final int drawable;
    private final boolean locked;

    public Wallpaper(int drawable, boolean locked) {
        this.drawable = drawable;
        this.locked = locked;
    }

    public int getDrawable() {
        return drawable;
    }

    public boolean getIsLocked() {
        return locked;
    }
}
