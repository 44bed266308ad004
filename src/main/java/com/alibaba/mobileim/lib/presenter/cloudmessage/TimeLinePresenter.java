/*
 * Keeps a persisted list of time points for one user and conversation, where each start point and
 * the end point after it bound one range. Callers ask whether a time falls inside a stored range,
 * or record a new range that is merged with any ranges it overlaps. The list is read from
 * TimeLineModel on the first call to either public method and is kept in memory until
 * setInit(false).
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 维护多条线，比如“m,n,o,p”四个离散的包含时间范围点，服务器端需要按“m,n”,“o,p”查询
 * <p/>
 * 1.向队列里添加元素“m,n”时，先遍历队列中元素，如果有合并时间线的情况，合并就行，没有就只直接添加进去
 * 2.查询时遍历队列中元素，直到m的时间点有元素，然后查找n点
 */
public class TimeLinePresenter {
    /**
     * False until the model has been read; the list may still be null after that read.
     */
    private boolean isInit = false;
    private List<TimeLineInfo> timeLineInfoList;
    private TimeLineModel timeLineModel;
    private Context mContext;
    private String mUserId;
    private String mConversionId;
    private Account mAccount;
    /**
     * Set only when checkTimeInTimeLine returns true; a false result leaves the previous value.
     */
    private long queryTimeLineSmallTime;//查询时间线小点

    public TimeLinePresenter(Context context, Account account, String userId, String conversionId) {
        mContext = context;
        mUserId = userId;
        mConversionId = conversionId;
        mAccount = account;
        timeLineModel = new TimeLineModel();
    }

    /**
     * 拉取第一页之前检测时间点在不在时间线内
     */

    public boolean checkTimeInTimeLine(long time) {
        if (!isInit) {
            timeLineInfoList = timeLineModel.queryAllTimeInfo(mContext, mConversionId, mUserId);
            isInit = true;
        }
        if (timeLineInfoList== null || timeLineInfoList.isEmpty()){
            return false;
        }
        sortTimeLine(); //进行排序

        // After sorting, each even index i pairs with i+1, the later start point first. Example:
        // points 500 start, 300 end, 200 start, 100 end; time 400 matches at i=0 and stores 300,
        // while time 250 matches no pair.
        for (int i = 0; i < timeLineInfoList.size() - 1; i++) {
            if (i % 2 == 0) { //i为偶数的时候，只需要遍历startTime点,应为startTime%2==0(有些冗余)
                TimeLineInfo timeLineInfo = timeLineInfoList.get(i);
                TimeLineInfo timeLineInfo2 = timeLineInfoList.get(i + 1);

                if (timeLineInfo.getTime() >= time && timeLineInfo.isBigTimeType()//找到了包含时间time的拉取时间线
                        && (!timeLineInfo2.isBigTimeType() && timeLineInfo2.getTime() <= time)
                        ) {
                    queryTimeLineSmallTime = timeLineInfo2.getTime();
                    return true;
                }
            }
        }
        return false;
    }

    public void mergeTimeLine(long startTime, long endTime) {
        WxLog.d("CloudMessageLoadManager", "mergeTimeLine  bigTime " + startTime + " smallTime " + endTime);
        // A range whose end is later than its start is rejected before any state changes: it is
        // reported with code 90, thrown in debug builds and otherwise ignored.
        if (endTime > startTime) {
            StringBuilder sb = new StringBuilder();
            sb.append(startTime);
            sb.append("bigTime ");
            sb.append(endTime);
            sb.append("smallTime ");
            sb.append(mAccount.getLid());
            sb.append(" ");
            sb.append(mConversionId);
            String msg = sb.toString();
            CollectCloudDataHelper.collectTimeMergeData(90, msg);
            if (IMChannel.DEBUG && endTime > startTime) {
                throw new RuntimeException(msg);
            }
            return;
        }
        if (!isInit) {
            timeLineInfoList = timeLineModel.queryAllTimeInfo(mContext, mConversionId, mUserId);
            isInit = true;
        }
        // With no stored list, the new pair becomes the whole list and is persisted without
        // sorting.
        if (timeLineInfoList == null) {
            timeLineInfoList = new ArrayList<>();
            timeLineInfoList.add(new TimeLineInfo(startTime, 1));
            timeLineInfoList.add(new TimeLineInfo(endTime, 0));
            timeLineModel.updateTimeLine(mContext, mConversionId, mUserId, timeLineInfoList);
            return;
        }

        timeLineInfoList.add(0, new TimeLineInfo(startTime, 1));
        timeLineInfoList.add(0, new TimeLineInfo(endTime, 0));

        sortTimeLine(); //进行排序
        int mergeLeftPosition = -1;
        int mergeRightPosition = -1;

        // Finds the last index to keep before the removed run and the first index to keep after
        // it. Example: stored 500..300 and a merge of 400..200 sort to 500,400,300,200; the 400
        // start follows a start, so left is 0; nothing follows the 200 end, so right is 3; indices
        // 1 and 2 are dropped, leaving 500..200.
        for (int i = 0; i < timeLineInfoList.size(); i++) {

            if (timeLineInfoList.get(i).getTime() == startTime && timeLineInfoList.get(i).isBigTimeType()) {
                //startTime与endTime相邻合并,找时间点左侧相邻点
                mergeLeftPosition = i - 1;
                if (!(mergeLeftPosition >= 0 && timeLineInfoList.get(mergeLeftPosition).isBigTimeType())) {
                    //小点，相邻待合并点类型不同，只需要找startTime位置
                    mergeLeftPosition = i;
                }
            } else if (timeLineInfoList.get(i).getTime() == endTime && !timeLineInfoList.get(i).isBigTimeType()) {
                //找到时间点右侧相邻点
                mergeRightPosition = i + 1;
                if (!(mergeRightPosition < timeLineInfoList.size() && !timeLineInfoList.get(mergeRightPosition).isBigTimeType())) {
                    //小点，相邻待合并点类型不同，只需要找endTime位置
                    mergeRightPosition = i;
                }
            }

        }
        removeTimeLine(mergeLeftPosition, mergeRightPosition);

        // An even count keeps starts and ends paired, and only then is the list written back.
        // Otherwise the list is reported with code 92 and thrown in debug builds, and memory keeps
        // the odd list.
        if (timeLineInfoList != null && timeLineInfoList.size() % 2 == 0) {
            timeLineModel.updateTimeLine(mContext, mConversionId, mUserId, timeLineInfoList);
        } else {
            String msg = "奇数点 " + mAccount.getLid();
            CollectCloudDataHelper.collectTimeMergeData(92, msg);
            if (IMChannel.DEBUG) {
                throw new RuntimeException(msg);
            }
        }
    }

    /**
     * Newest first; at equal times the flag 1 point comes first, so 500..300 merged with 300..100
     * sorts as 500,300(start),300(end),100 and collapses to 500..100.
     */
    private void sortTimeLine() {
        if (timeLineInfoList != null && !timeLineInfoList.isEmpty()) {
            Collections.sort(timeLineInfoList, new Comparator<TimeLineInfo>() {
                @Override
                public int compare(TimeLineInfo lhs, TimeLineInfo rhs) {
                    long first = lhs.getTime();
                    long second = rhs.getTime();
                    return first < second ? 1 : lhs.getTime() > rhs.getTime() ? -1 : lhs.getFlag() > rhs.getFlag() ? -1 : lhs.getFlag() < rhs.getFlag() ? 1 : 0;
                }
            });
        }
    }

    /**
     * Drops the points strictly between the two kept positions; more than four such points are
     * logged with code 93 but still removed.
     */
    private void removeTimeLine(int mergeLeftPosition, int mergeRightPosition) {
        List<TimeLineInfo> tempList = new ArrayList<>();
        for (int i = mergeLeftPosition + 1; i < mergeRightPosition; i++) {
            tempList.add(timeLineInfoList.get(i));
        }
        if (tempList.size() > 4) {
            // 这里删除的点数为什么会大于4个?
            StringBuilder builder = new StringBuilder();
            builder.append("删除节点异常 ");
            builder.append(mAccount.getLid());
            builder.append(" ");
            builder.append(tempList.size());
            String msg = builder.toString();
            CollectCloudDataHelper.collectTimeMergeData(93, msg);
            WxLog.e("CloudMessageLoadManager", msg);
        }
        timeLineInfoList.removeAll(tempList);
    }

    public long getQueryTimeLineSmallTime() {
        return queryTimeLineSmallTime;
    }


    /**
     * False makes the next public call reload the list from the model, replacing the in-memory
     * list.
     */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }
}
