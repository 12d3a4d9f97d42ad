/*
 * Receives each scroll change of an ObservableScrollView with new and old offsets.
 */
package com.tortenix.cr.widget;

/**
 * 滚动监听：ObservableScrollView 每次滚动位置变化时回调
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
