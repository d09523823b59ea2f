package com.quamefen.utils;

/**
 *  Callback for scroll changes of a CustomScrollView
 */

public interface ScrollViewListener 
{
    void onScrollChanged(CustomScrollView scrollView, int x, int y, 
            int oldx, int oldy);
}
