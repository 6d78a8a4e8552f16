/*
 * Base of a linked chain of steps. The constructor calls init, which builds next, so constructing
 * the first step builds the whole chain. init runs before subclass field initializers and may use
 * only strategyType and checkPoint.
 */
package com.elbebex.sdk.upgrade.strategy;

/**
 * 升级的策略，包括如下的状态信息
 * 1、Alert显示的策略
 * 2、下载的策略
 * 3、安装的策略
 */
public abstract class Strategy {

    protected Strategy next;
    protected int strategyType;
    protected String checkPoint;

    public Strategy(int type, String cpoint) {
        strategyType = type;
        checkPoint = cpoint;
        init();
    }

    public abstract void run();

    public abstract void init();

    public final void runNext() {
        // Null at the end of the chain or after AlertHandler clears it.
        if (next != null) {
            next.run();
        }
    }
}
