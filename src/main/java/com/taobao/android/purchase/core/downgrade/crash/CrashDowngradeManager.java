/*
 * Decides from locally kept crash history and remotely supplied limits whether the purchase flow
 * should be downgraded, and persists that decision. isCrashDowngrade first reads the stored flag.
 * If the flag is set, it either keeps the downgrade or clears it once the recovery time has
 * passed. If the flag is not set, crashInfoDowngrade counts recent crashes against the rule, and
 * on a hit the flag is stored with the current time. The stored time is also a lower bound on
 * which crashes are counted.
 */
package com.taobao.android.purchase.core.downgrade.crash;

import android.content.Context;

import java.util.List;

public class CrashDowngradeManager {

    private Context mContext;
    private IOrangeDowngradeData mOrangeData;

    /**
     * 福音图拉取出来的crash策略数据
     *
     * @param context
     * @param orangeData
     */
    public CrashDowngradeManager(Context context, IOrangeDowngradeData orangeData) {
        mContext = context;
        mOrangeData = orangeData;
    }

    /**
     * 判断当前是否搞开关
     *
     * @return 需要降级返回true, 不需要降级返回false
     */
    public boolean isCrashDowngrade() {
        boolean isDowngrade = false;
        // Without a context or limit data nothing can be read, so the answer is no downgrade.
        if (mContext == null || mOrangeData == null) {
            return isDowngrade;
        }
        //首先判断SP种是否有存降级信息，如果有，则走二次触发机制，二次触发成功后，降级信息也需要清理掉
        DowngradeStatus status = CrashDowngradeUtils.getDowngradeStatus(mContext);

        if (status != null && status.isDowngrade) {
            //降级恢复[二次触发机制]，成功恢复不需要降级。不成功就直接降级
            isDowngrade = !isRecoveryDowngrade(status);
        } else {//否则走数据判断机制
            //开始crash数据的判断
            isDowngrade = crashInfoDowngrade();
            //写降级的状态信息
            if (isDowngrade) {
                CrashDowngradeUtils.setDowngradeSP(mContext, true, System.currentTimeMillis());
            }
        }

        return isDowngrade;
    }


    /**
     * 判断降级恢复条件是否满足，满足则需要将SP文件的降级标示信息重置，不降级。否则走降级
     *
     * @param status
     * @return
     */
    private boolean isRecoveryDowngrade(DowngradeStatus status) {
        boolean needControl = false;

        if (status == null || !status.isDowngrade || mContext == null || mOrangeData == null) {
            return false;
        }

        long nowTime = System.currentTimeMillis();
        //全套交易降级时间（毫秒）
        long passTime = nowTime - status.downgradeTime;
        long downgradeRecoveryTime = mOrangeData.getOrangeDowngradeRecoveryTime();
        // A recovery also rewrites the stored time to now, so crashInfoDowngrade afterwards
        // ignores crashes from before the recovery.
        if (passTime > downgradeRecoveryTime) {
            CrashDowngradeUtils.setDowngradeSP(mContext, false, nowTime);
            needControl = true;
        }

        return needControl;
    }

    /**
     * crash数据进行降级的判断
     *
     * @return
     */
    public boolean crashInfoDowngrade() {
        boolean needControl = false;
        if (mOrangeData != null && mContext != null) {

            List<CrashInfo> historys = CrashDowngradeUtils.getCrashHistory(mContext);
            //没有走crash降级
            if (historys == null || historys.size() <= 0) {
                return needControl;
            }

            CrashRule rule = mOrangeData.getOrangeCrashLimit();

            //判断日志的个数
            if (historys.size() < rule.crashCount) {
                return needControl;
            }

            //判断符合条件的日志个数
            long startTime = System.currentTimeMillis() - rule.crashDuration;
            //取成功控降级的时间
            DowngradeStatus status = CrashDowngradeUtils.getDowngradeStatus(mContext);
            //如果上次降级后还没有选出恢复，则从上次降级的时候开始计算
            if (status != null && status.downgradeTime > startTime) {
                startTime = status.downgradeTime;
            }

            int crashCount = 0;
            for (CrashInfo historyItem : historys) {
                if (historyItem.crashTime > startTime) {
                    crashCount++;
                }
            }

            needControl = crashCount >= rule.crashCount;
        }
        return needControl;
    }

}
