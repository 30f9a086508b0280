package com.dallevex.mcfloat.util;

/**
 * 异步操作完成后的回调：截屏对话框确认的名称、录屏保存的文件、录屏失败（无参数）以及插件页的加载请求
 * 都以 onResult 通知调用方.
 */
public interface CaptureCallback {
    void onResult(Object... objects);
}
