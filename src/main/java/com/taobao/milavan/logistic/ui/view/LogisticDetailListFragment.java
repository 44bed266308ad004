/*
 * Shows a trade's logistics packages as a grouped RecyclerView list and opens a package's detail
 * page when a row is tapped. When the view is created, the response parcelled under
 * "logistic_package_list_data" is read from the arguments, the adapter is built, and swapData
 * turns the response into rows through assembleData. assembleData runs mergeList twice. The first
 * pass groups packages that share a mail number, and the second groups the leftovers that share an
 * order code. Each package then becomes a PackageInfo2 row. A click maps a row back to its source
 * package by its mailNo and orderCode pair and hands that package to navigation in a bundle.
 */
package com.taobao.milavan.logistic.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.cainiao.logistic.entity.PackageInfo2;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.LogisticsdetailPackageresultTradeIdGetResponseData;
import com.taobao.cainiao.logistic.ui.adapter.PackageListAdapter;
import com.taobao.cainiao.logistic.ui.adapter.PackageListItemView;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailActivity;
import com.taobao.cainiao.logistic.ui.view.component.LogisticActionBar;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tb.AdapterClickListener;
import tb.ComponentRegistry;
import tb.NavigationHelper;

public class LogisticDetailListFragment extends Fragment {

    /**
     * Positions of the three groups inside mergeLpackageLists in assembleData; the position also
     * decides which group heading a row gets.
     */
    private final int INDEX_NORMAL_PACKGAE = 0;
    private final int INDEX_LP_PACKGAE = 1;
    private final int INDEX_MAILNO_PACKGAE = 2; //运单号一样合并
    /**
     * Joins mailNo and orderCode into one key; itemClick uses it to match a row to its package and
     * passes it on as select_package_mark.
     */
    public static final String SELECTED_MARKER="_";

    /**
     * Set from the fragment arguments before initView and replaced by each swapData call;
     * itemClick searches its detailViewList.
     */
    private LogisticsdetailPackageresultTradeIdGetResponseData mLogisticData;
    /**
     * Created in initView; until then swapData does nothing.
     */
    private PackageListAdapter mPackageListAdapter;

    static {
        ComponentRegistry.register(38486447);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.logistic_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before the swapData call below, which would otherwise get null
        // and return early.
        getArgumentsData();
        // initView must run before swapData, since swapData returns at once while the adapter is
        // null.
        initView(view);
        swapData(mLogisticData);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void swapData(LogisticsdetailPackageresultTradeIdGetResponseData packageinfo) {
        // A call made before the view exists returns here without storing the data, so that data
        // is not shown once the view is created.
        if (packageinfo == null || mPackageListAdapter == null) return;
        mLogisticData = packageinfo;
        // May be null when the response has no packages; it is still passed to the adapter along
        // with the response header fields.
        List<PackageInfo2> packageinfos = assembleData(mLogisticData);
        mPackageListAdapter.setData(mLogisticData.partOutPackage, packageinfos, mLogisticData.detailViewList, mLogisticData.title, mLogisticData.iconTitle, mLogisticData.iconJumpUrl);
    }


    /**
     * Builds rows in group order: packages in no group, then packages grouped by shared order
     * code, then packages grouped by shared mail number, then one goods row. Example: A(mail m1),
     * B(mail m2, order o1), C(mail m1), D(mail m3, order o1), E(mail m4, no order code) give mail
     * group [A,C], order group [B,D] and ungrouped [E], so the rows are E, B, D, A, C.
     */
    private List<PackageInfo2> assembleData(LogisticsdetailPackageresultTradeIdGetResponseData packageinfo) {
        if (packageinfo == null || packageinfo.detailViewList == null || packageinfo.detailViewList.size() == 0) {
            return null;
        }
        List<PackageInfo2> result = null;

        List<List<LogisticsPackageDO>> lpackageLists = new ArrayList<>();
        lpackageLists.add(new ArrayList<LogisticsPackageDO>());
        // First pass: index 0 collects packages whose mail number is unique or empty, and each
        // shared mail number adds its own list after it.
        mergeList(packageinfo.detailViewList, 0, lpackageLists, true);

        List<List<List<LogisticsPackageDO>>> mergeLpackageLists = null;
        List<List<LogisticsPackageDO>> splitLpackageLists = null;

        // Only packages left unmerged by mail number get the order-code pass; the mail groups stay
        // in lpackageLists. An empty bucket 0 is not removed here but adds no rows later.
        if (lpackageLists.get(0).size() > 0) {
            splitLpackageLists = new ArrayList<>();
            splitLpackageLists.add(new ArrayList<LogisticsPackageDO>());
            mergeList(lpackageLists.remove(0), 0, splitLpackageLists, false);
        }

        mergeLpackageLists = new ArrayList<>(3);
        List<List<LogisticsPackageDO>> normalLPD = new ArrayList<>();
        if (splitLpackageLists != null && splitLpackageLists.size() > 0) {
            // Index 0 of the second pass holds packages merged by neither key; the rest of
            // splitLpackageLists are the order-code groups.
            normalLPD.add(splitLpackageLists.remove(0));
        }

        mergeLpackageLists.add(INDEX_NORMAL_PACKGAE, normalLPD);
        // Adds null when the second pass did not run; the loop below skips null or empty groups.
        mergeLpackageLists.add(INDEX_LP_PACKGAE, splitLpackageLists);

        // Skipped when every package went to the second pass, so the loop then sees only two
        // groups.
        if (lpackageLists.size() > 0) {
            mergeLpackageLists.add(INDEX_MAILNO_PACKGAE, lpackageLists);
        }

        result = new ArrayList<>();
        for (int i = 0; i < mergeLpackageLists.size(); i++) {
            List<List<LogisticsPackageDO>> lpackageLists2 = mergeLpackageLists.get(i);
            if (lpackageLists2 == null || lpackageLists2.size() <= 0) continue;
            for (int j = 0; j < lpackageLists2.size(); j++) {
                List<LogisticsPackageDO> lpackages = lpackageLists2.get(j);
                if (lpackages == null) continue;
                for (int n = 0; n < lpackages.size(); n++) {
                    LogisticsPackageDO packageDO = lpackages.get(n);
                    if (packageDO == null) continue;
                    PackageInfo2 package2 = new PackageInfo2();
                    if (packageDO.status != null && !TextUtils.isEmpty(packageDO.status.statusDesc)) {
                        package2.statusText = packageDO.status.statusDesc;
                    } else {
                        // The fallback text is also used when a status exists but its description
                        // is empty.
                        package2.statusText = getActivity().getString(R.string.logistic_detail_no_logistic_status);
                    }

                    if (packageDO.detailList != null && packageDO.detailList.size() > 0) {
                        // The last entry of detailList is taken as the latest trace.
                        package2.lastLogisticInfo = packageDO.detailList.get(packageDO.detailList.size() - 1).desc;
                    } else {
                        package2.lastLogisticInfo = getActivity().getString(R.string.logistic_detail_no_logistic_feeds);
                    }

                    if (packageDO.companyList != null && packageDO.companyList.size() > 0) {
                        package2.mailNoLabel = packageDO.companyList.get(0).companyName;//只认第一个
                    }

                    if (packageDO.extPackageAttr != null) {
                        package2.reverseExchange = packageDO.extPackageAttr.isReverseExchange;
                    }
                    package2.mailNo = packageDO.mailNo;
                    package2.orderCode = packageDO.orderCode;
                    package2.goodsList = packageDO.goodsList;
                    //停留时间排序
                    sortGoodsInfoList(package2.goodsList);
                    // Type 1 marks a package row; type 2 is the trailing goods row, which
                    // itemClick ignores.
                    package2.itemType = 1;

                    // Only the first row of each group shows a heading; the ungrouped rows get no
                    // groupDesc text, order-code groups show their package count and mail-number
                    // groups a fixed text.
                    if (n == 0) {
                        if (i == INDEX_LP_PACKGAE) {
                            package2.groupDesc = getString(R.string.logistic_detail_list_split_text, lpackages.size());
                        } else if (i == INDEX_MAILNO_PACKGAE) {
                            package2.groupDesc = getString(R.string.logistic_detail_list_combin_text);
                        }
                        package2.hideGroupTitle = false;
                    } else {
                        package2.hideGroupTitle = true;
                    }
                    result.add(package2);
                }
            }
        }

        // Goods from the response itself are appended as one last row with no heading.
        if (packageinfo.goodsList != null && packageinfo.goodsList.size() > 0) {
            PackageInfo2 package2 = new PackageInfo2();
            package2.goodsList = packageinfo.goodsList;
            package2.hideGroupTitle = true;
            package2.itemType = 2;
            result.add(package2);
        }

        return result;
    }


    /**
     * Recursively walks list from index cur, moving each package either into mergeList index 0 or
     * into a new group with every later package sharing its key (mail number when isMailNoOrCode,
     * else order code); mergeList must already hold the bucket list at index 0. Example on [A(m1),
     * B(m2), C(m1)] by mail number: A matches C, giving group [A, C] and tempList [B], and the
     * next call at cur 0 finds B last and puts it in the bucket.
     */
    private void mergeList(List<LogisticsPackageDO> list, int cur, List<List<LogisticsPackageDO>> mergeList, boolean isMailNoOrCode) {
        if (list == null || list.size() == 0 || mergeList == null || cur >= list.size()) {
            return;
        }
        LogisticsPackageDO packageDO = list.get(cur);
        // The last item has nothing after it to match, so it goes straight to the bucket.
        if (cur == list.size() - 1) {
            mergeList.get(0).add(packageDO);
            return;
        }

        boolean merge = false;
        // Works on a copy so grouped items can be removed for the next step while the scan still
        // reads the unchanged list.
        List<LogisticsPackageDO> tempList = new ArrayList<>(list);
        List<LogisticsPackageDO> newPackageDOList = new ArrayList<>();

        // Packages with an empty key never start a group in this pass.
        if (isMailNoOrCode && !TextUtils.isEmpty(packageDO.mailNo)) {
            for (int i = cur + 1; i < list.size(); i++) {
                LogisticsPackageDO packageDO1 = list.get(i);
                if (packageDO.mailNo.equals(packageDO1.mailNo)) {
                    merge = true;
                    if (!newPackageDOList.contains(packageDO)) {
                        newPackageDOList.add(packageDO);
                    }
                    newPackageDOList.add(packageDO1);

                    tempList.remove(packageDO);
                    tempList.remove(packageDO1);
                }
            }
        }

        if (!isMailNoOrCode && !TextUtils.isEmpty(packageDO.orderCode)) {
            for (int i = cur + 1; i < list.size(); i++) {
                LogisticsPackageDO packageDO1 = list.get(i);
                if (packageDO.orderCode.equals(packageDO1.orderCode)) {
                    merge = true;
                    if (!newPackageDOList.contains(packageDO)) {
                        newPackageDOList.add(packageDO);
                    }
                    newPackageDOList.add(packageDO1);

                    tempList.remove(packageDO);
                    tempList.remove(packageDO1);
                }
            }
        }

        if (merge) {
            mergeList.add(newPackageDOList);
        } else {
            mergeList.get(0).add(packageDO);
        }

        // After a merge the item at cur was removed, so the next candidate has moved into cur;
        // otherwise step forward. Items before cur are already handled and only kept in place.
        // Recursion depth grows with the list length.
        mergeList(tempList, merge ? cur : (cur + 1), mergeList, isMailNoOrCode);

    }


    private void initView(View v) {
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.logistic_detail_listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPackageListAdapter = new PackageListAdapter();
        mPackageListAdapter.setOnItemClickListener(new AdapterClickListener() {
            @Override
            public void onItemClick(int position) {
                itemClick(position);
            }
        });

        mPackageListAdapter.setOnPictureClickListener(new PackageListItemView.OnPictureClickListener() {
            @Override
            public void onPictureClick(int position) {
                itemClick(position);
            }
        });
        listView.setAdapter(mPackageListAdapter);
        // The action bar is shown only when the host is LogisticDetailActivity; other hosts get
        // just the list.
        if(getActivity() instanceof LogisticDetailActivity){
            ((LogisticDetailActivity) getActivity()).ensureActionBar();
            LogisticActionBar actionBar=((LogisticDetailActivity) getActivity()).getLogisticActionBar();
            if(actionBar!=null){
                actionBar.setVisibility(View.VISIBLE);
            }
        }
    }


    public void getArgumentsData() {
        // getArguments() is used directly, so the fragment must be created with arguments.
        mLogisticData = getArguments().getParcelable("logistic_package_list_data");
    }

    private void itemClick(long index) {
        // The position is checked only for being non-negative; the goods row (view type 2) has no
        // package behind it and is ignored.
        if (index < 0 || mPackageListAdapter == null || mPackageListAdapter.getPackageInfoList() == null
                || mLogisticData == null || mLogisticData.detailViewList == null
                || mPackageListAdapter.getItemViewType((int) index) == 2) {
            return;
        }
        PackageInfo2 packageInfo = (PackageInfo2) mPackageListAdapter.getPackageInfoList().get((int) index);
        LogisticsPackageDO selectLPD = null;

        for(LogisticsPackageDO lpdo : mLogisticData.detailViewList){
            // Matches by the concatenated key, so a null mailNo or orderCode compares as the text
            // null; the first package with an equal key wins.
            if((lpdo.mailNo+SELECTED_MARKER+lpdo.orderCode).equals(packageInfo.mailNo+SELECTED_MARKER+packageInfo.orderCode)){
               selectLPD = lpdo;
               break;
            }
        }

        if (selectLPD == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        Bundle bundle = null;
        // The host activity's extras are reused, so the detail page gets the extras the host was
        // launched with plus the selected package.
        if (intent != null && intent.getExtras()!=null) {
            bundle = intent.getExtras();
        } else {
            bundle = new Bundle();
        }
        bundle.putParcelable("select_package_info", selectLPD);
        bundle.putString("select_package_mark", selectLPD.mailNo+ SELECTED_MARKER +selectLPD.orderCode);
        // Navigation errors are only logged, and the click then does nothing.
        try {
            NavigationHelper.getInstance().navigate(getActivity(), com.taobao.milavan.logistic.constant.NavUrlConstants.PACKAGE_DETAIL_URL, bundle);
        } catch (Exception e) {
            Log.e("logistic_detail_tag",Log.getStackTraceString(e));
        }
    }


    /**
     * Sorts in place, ascending by tptTime, with goods that have no tptTime first. Because
     * package2.goodsList is the same list reference as packageDO.goodsList, the response's own
     * list is reordered too.
     */
    private void sortGoodsInfoList(List<LogisticsDetailGoodsDO> packageList) {
        if (packageList != null && packageList.size() > 0) {
            Collections.sort(packageList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareTptTime((LogisticsDetailGoodsDO) lhs, (LogisticsDetailGoodsDO) rhs);
                }

                public int compareTptTime(LogisticsDetailGoodsDO lhs, LogisticsDetailGoodsDO rhs) {
                    if (lhs.tptTime == null && rhs.tptTime == null) {
                        return 0;
                    }
                    if (lhs.tptTime == null) {
                        // Collections.sort uses only the sign here: MIN_VALUE puts a null time
                        // before any set time, and MAX_VALUE does the reverse.
                        return Integer.MIN_VALUE;
                    } else if (rhs.tptTime == null) {
                        return Integer.MAX_VALUE;
                    } else {
                        return Long.compare(lhs.tptTime.getTime(), rhs.tptTime.getTime());
                    }
                }

            });
        }
    }

}
