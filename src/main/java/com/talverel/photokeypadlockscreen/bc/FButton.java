package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The flat confirm button of the overlay-permission dialog. */
public class FButton extends AppCompatButton {
    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
