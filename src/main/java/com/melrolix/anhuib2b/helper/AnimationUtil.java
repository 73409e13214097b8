/*
 * Slides a view with a 200 ms TranslateAnimation and keeps it drawn at the end offset.
 */
package com.melrolix.anhuib2b.helper;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimationUtil 
{ 
    public static void slide(View view, int xFrom, int xTo, int yFrom, int yTo) 
    { 
        TranslateAnimation animation = new TranslateAnimation(xFrom, xTo, yFrom, yTo); 
        animation.setDuration(200); 
        // Fill-after keeps only the drawn position; the view's layout bounds stay where they were.
        animation.setFillAfter(true); 
        view.startAnimation(animation); 
    } 
}
