/*
 * Reuses ReactScrollViewManager's scroll view as it is. Only getName changes, giving the component
 * name that JavaScript uses to create this view.
 */
package com.netease.mcscrollview;

import com.facebook.react.views.scroll.ReactScrollViewManager;

/**
 * React Native 的 MCScrollView：由 ReactScrollViewManager 生成滚动视图，以自己的名字注册
 */
public class ReactMCScrollViewManager extends ReactScrollViewManager {

    @Override
    public String getName() {
        return "MCScrollView";
    }
}
