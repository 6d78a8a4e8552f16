package com.brinerio.kitmodule.permission;

/**
 * <p>Description:设置权限管理器</p>
 */
public interface SettingService extends Cancelable {
    /**
     * 执行
     */
    void execute();
}
