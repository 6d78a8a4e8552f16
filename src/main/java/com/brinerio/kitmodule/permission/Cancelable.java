package com.brinerio.kitmodule.permission;

/**
 * Something the user can call off, such as the go-to-settings request of {@link SettingDialog}.
 */
public interface Cancelable {
    /**
     * 取消
     */
    void cancel();
}
