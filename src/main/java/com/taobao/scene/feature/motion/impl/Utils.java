/*
 * Stateless checks that turn accelerometer samples, Wi-Fi scans, cell records and a position track
 * into motion verdicts for the motion states. The accelerometer checks compare each sample with
 * the one before it. The Wi-Fi check scores the current scan against each stored scan, and the
 * position check derives a speed from the first and last points.
 */
package com.taobao.scene.feature.motion.impl;

import com.taobao.collection.dto.PosRecord;
import com.taobao.scene.utils.GeoUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils {

    /**
     * Acc摇晃判断
     */
    public static boolean isShakeByAcc(List<float[]> data) {
        int count = data.size();
        if (count == 0) { return false; }
        int c = 0;
        for (int i = 1; i < count; i++) {
            // Moving pairs are counted against the sample count, not the pair count: 11 samples
            // with 5 moving pairs give 500 / 11 = 45, which is above 40, so the result is true.
            if (Math.abs(data.get(i)[0] - data.get(i - 1)[0]) > 0.2 || Math.abs(data.get(i)[1] - data.get(i - 1)[1]) > 0.2 || Math.abs(data.get(i)[2] - data.get(i - 1)[2]) > 0.2) {
                c++;
            }
        }
        int a = (100 * c) / count;
        return a > 40 ? true : false;
    }

    /**
     * Wi-Fi变化判断
     */
    public static boolean isWifiChange(Set<String> cur, Map<Long, Set<String>> data) {
        int count = data.size();
        if (count == 0) { return false; }
        int c = 0;
        for (Map.Entry<Long, Set<String>> entry : data.entrySet()) {
            int g = computeWifiChange(cur, entry.getValue());
            if (g > 50)
                c++;
        }
        int a = 100 * c / count;
        // If 3 of 5 stored scans are similar the share is 60, which reports a change; 4 of 5 gives
        // 80, which reports none.
        return a <= 60 ? true : false;
    }

    /**
     * 计算两个集合同元素集合占比（当前/历史）
     */
    private static int computeWifiChange(Set<String> cur, Set<String> last) {
        int count = cur.size();
        int c = 0;
        for (String tmp : cur) {
            if (last.contains(tmp))
                c++;
        }
        // For current {a,b,c} and history {a,c,d} the score is 200 / 3 = 66; the division is
        // reached only when the current set is non-empty.
        if (count == 0 && last.size() > 0)
            return 0;
        else if (count == 0 && last.size() == 0)
            return 100;
        else
            return c * 100 / count;
    }

    /**
     * 根据位置点距离和时间估算状态判断
     *
     * @return 0-静止，1-步行，2-交通工具
     */
    public static int posCharge(PosRecord pr) {
        PosRecord.Position first = pr.getFirst();
        PosRecord.Position last = pr.getLast();
        if (first == null || last == null || last.getTime() - first.getTime() < 60000)
            return 0;
        else {
            double dis = GeoUtils.DistanceOfTwoPoints(first.getLng(), first.getLat(), last.getLng(), last.getLat(), GeoUtils.GaussSphere.WGS84);
            // Minutes are truncated, and the check above makes this at least 1: 90 s covering 50
            // distance units gives speed 50, which is coded 1.
            long time = (last.getTime() - first.getTime()) / 60000;
            double speed = (dis / time);
            speed = (speed<10.0)?0:(speed<80.0&&speed>=10.0)?1:2;
            return (int)speed;
        }
    }

    /**
     * 计算两个向量之间的夹角
     *
     * @return 夹角角度
     */
    private static int calculateAngle(float[] newPoints, float[] oldPoints) {
        float vectorProduct = 0.0f; // 向量乘积
        float newMold = 0.0f; // 新点模长
        float oldMold = 0.0f; // 旧点模长
        for (int i = 0; i < 3; i++) {
            vectorProduct += newPoints[i] * oldPoints[i];
            newMold += newPoints[i] * newPoints[i];
            oldMold += oldPoints[i] * oldPoints[i];
        }
        newMold = (float) Math.sqrt(newMold);
        oldMold = (float) Math.sqrt(oldMold);
        // A zero-length vector makes this NaN, and the int cast below turns NaN into 0.
        float cosineAngle = vectorProduct / (newMold * oldMold);
        float angleF = (float) Math.toDegrees(Math.acos(cosineAngle));
        return (int) (angleF);
    }

    /**
     * Acc步行判断
     */
    public static boolean isWalk(List<float[]> data) {
        final float WALKING_THRESHOLD = 20f;
        int count = data.size();
        int step = 0; // step is a direction change
        for (int i=1; i<count; i++){
            // This is an absolute count, not a share: more than 40 turns of at least 20 degrees
            // are needed whatever the sample count.
            if (calculateAngle(data.get(i), data.get(i-1)) >= WALKING_THRESHOLD) {
                step++;
            }
        }
        return step>40 ? true : false;
    }

    /**
     * 行车判断
     */
    public static boolean isDrive(Set<Long> records) {

        return records.size() > 3 ? true : false;

    }

}
