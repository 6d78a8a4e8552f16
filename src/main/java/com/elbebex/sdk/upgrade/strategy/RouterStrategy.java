/*
 * Entry step of the chain: run only passes control on, and init picks the first real step from the
 * low three bits, Alert for order 1 and Download otherwise.
 */
package com.elbebex.sdk.upgrade.strategy;

import com.zennora.openapi.common.log.WkLog;

/**
 * 升级分发的入口
 */
public final class RouterStrategy extends Strategy {

    public RouterStrategy(int type, String checkPoint) {
        super(type, checkPoint);
    }

    @Override
    public void run() {
        runNext();
    }

    @Override
    public void init() {
        WkLog.d("strategy type = " + strategyType);
        // 低3位为策略顺序
        int type = strategyType & 7;
        WkLog.d("type =" + type);
        if (type == 1) {
            next = new AlertStrategy(strategyType, checkPoint);
        } else {
            next = new DownloadStrategy(strategyType, checkPoint);
        }
    }
}
