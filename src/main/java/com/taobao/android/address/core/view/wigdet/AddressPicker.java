/*
 * Runs a four-level region chooser (province, city, county, street) with one tab per level and one
 * shared list. A list click in onItemClick records the choice in mAddressLevel, clears the deeper
 * levels and adds or selects the next tab. Selecting a tab fires onTabSelected, which loads that
 * level's children, so clicks and loads alternate down the levels until a leaf entry reports
 * mAddressLevel to the listener. When a default address is given, the load callbacks find each
 * stored name and fake clicks to replay it, hiding the tabs and list meanwhile and blanking each
 * default field once it is used.
 */
package com.taobao.android.address.core.view.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.android.address.core.model.AddressLevel;
import com.taobao.android.address.core.model.DivisionEntry;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;
import com.taobao.android.address.core.view.adapter.AddressAreaAdapter;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * Listens to the tab strip and to all four adapters, so every tab change and every item click
 * arrives in this one object.
 */
public class AddressPicker implements TabLayout.OnTabSelectedListener,
        AddressAreaAdapter.OnItemClickListener {
    private final Context mContext;
    private Dialog mDialog;

    private View mRootView;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;

    /**
     * The list last loaded for each level. Clicks and tab selections index into these, so a
     * level's list must be loaded before its positions are used.
     */
    private List<DivisionEntry> provinces;
    private List<DivisionEntry> cities;
    private List<DivisionEntry> counties;
    private List<DivisionEntry> streets;

    /**
     * One adapter per level, all sharing one RecyclerView; switching levels swaps which adapter is
     * attached.
     */
    private AddressAreaAdapter provinceAdapter;
    private AddressAreaAdapter cityAdapter;
    private AddressAreaAdapter countyAdapter;
    private AddressAreaAdapter streetAdapter;

    /**
     * The selected position for each level, with -1 meaning none. Choosing an item resets every
     * deeper index to -1.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int countyIndex = -1;
    private int streetIndex = -1;

    /**
     * One tab per level, created on demand. Tab positions 0 to 3 map to these levels, and the code
     * relies on that mapping throughout.
     */
    private TabLayout.Tab mProvincesTab;
    private TabLayout.Tab mCitiesTab;
    private TabLayout.Tab mCountiesTab;
    private TabLayout.Tab mStreetsTab;

    private LayoutInflater inflater;

    private AddressProvider mAddressProvider;

    /**
     * mAddressLevel is the selection built by clicks and handed to the listener.
     * mDefaultAddressLevel is the picker's own copy of the address to restore, and its fields are
     * blanked as each level is replayed.
     */
    private AddressLevel mAddressLevel;
    private AddressLevel mDefaultAddressLevel;

    private OnAddressSelectedListener listener;

    private ProgressBar progressBar;

    /**
     * Incremented for every child-level request. A response only applies while its captured value
     * still equals this, so only the newest request can fill the list.
     */
    private int mChildRequestSeq;

    /**
     * A null addressLevel becomes an empty one, so the restore path finds only blank names and
     * just shows the province list. The views must exist before retrieveProvinces runs, because
     * its callback uses the tab strip, the list and the progress bar.
     */
    public AddressPicker(Context context, Dialog dialog, MiscInfoFetcher miscInfoFetcher, AddressLevel addressLevel) {
        mContext = context;
        mDialog = dialog;
        mAddressProvider = new DefaultAddressProvider(context, miscInfoFetcher);
        mAddressLevel=new AddressLevel();
        if (addressLevel == null) {
            mDefaultAddressLevel = new AddressLevel();
        } else {
            mDefaultAddressLevel = addressLevel.clone();
        }

        inflater = LayoutInflater.from(mContext);

        initViews();

        retrieveProvinces();
    }

    private void initViews() {
        // Inflated without a parent; getRootView hands it to the caller to place.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.addr_picker, null);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.addr_picker_progressBar);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.addr_picker_tab);

        initAdapter();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.addr_picker_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The province adapter is attached first, so the list shows provinces until another tab is
        // selected.
        mRecyclerView.setAdapter(provinceAdapter);

        mProvincesTab = mTabLayout.newTab();
        TextView view = getCustomTabView();
        view.setText(R.string.addr_please_choose);
        mProvincesTab.setCustomView(view);
        mTabLayout.addTab(mProvincesTab);

        // The listener is attached only after the first tab is added, so that tab's automatic
        // selection does not call onTabSelected. The constructor loads the provinces instead.
        mTabLayout.setOnTabSelectedListener(this);

        ImageView closeBtn = (ImageView) mRootView.findViewById(R.id.addr_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    private void initAdapter() {
        provinceAdapter = new AddressAreaAdapter(mContext);
        provinceAdapter.setOnItemClickListener(this);
        cityAdapter = new AddressAreaAdapter(mContext);
        cityAdapter.setOnItemClickListener(this);
        countyAdapter = new AddressAreaAdapter(mContext);
        countyAdapter.setOnItemClickListener(this);
        streetAdapter = new AddressAreaAdapter(mContext);
        streetAdapter.setOnItemClickListener(this);
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The selected tab decides which level was clicked. Restore calls pass a null view and
        // depend on this as well.
        int index = mTabLayout.getSelectedTabPosition();

        switch (index) {
            case 0:
                provinceIndex = position;

                DivisionEntry entry = provinces.get(provinceIndex);
                String provinceName = entry.divisionName;

                TextView provinceView = (TextView)mProvincesTab.getCustomView();
                provinceView.setText(provinceName);
                provinceView.requestLayout();

                // Only the province step writes level1Code. divisionCode starts at the province's
                // code and moves down as deeper levels are chosen.
                mAddressLevel.level1 = provinceName;
                mAddressLevel.level1Code = entry.divisionCode;
                mAddressLevel.divisionCode= entry.divisionCode;
                // A new province invalidates every deeper choice, so their indices and names are
                // reset and the county and street tabs are dropped.
                cityIndex = -1;
                countyIndex = -1;
                streetIndex = -1;
                mAddressLevel.level2 = "";
                mAddressLevel.level3 = "";
                mAddressLevel.level4 = "";

                if (mCountiesTab != null) {
                    // A failed removal is swallowed, and the field is cleared only when the
                    // removal succeeds.
                    try {
                        mTabLayout.removeTab(mCountiesTab);
                        mCountiesTab = null;
                    } catch (Throwable e) {
                        // do nothing
                    }
                }
                if (mStreetsTab != null) {
                    try {
                        mTabLayout.removeTab(mStreetsTab);
                        mStreetsTab = null;
                    } catch (Throwable e) {
                        // do nothing
                    }
                }

                // Whether the cities tab is reused or newly added as selected, it ends up
                // selected. That makes onTabSelected load the cities of this province.
                if (mCitiesTab != null && mCitiesTab.getCustomView() != null) {
                    TextView cityView = (TextView)mCitiesTab.getCustomView();
                    cityView.setText(R.string.addr_please_choose);
                    mCitiesTab.select();
                } else {
                    TextView cityView = getCustomTabView();
                    cityView.setText(R.string.addr_please_choose);
                    mCitiesTab = mTabLayout.newTab();
                    mCitiesTab.setCustomView(cityView);
                    mTabLayout.addTab(mCitiesTab, true);
                }
                break;
            case 1:
                cityIndex = position;
                // mCitiesTab exists here, because tab position 1 is only reachable after a
                // province click created it.
                TextView cityView = (TextView)mCitiesTab.getCustomView();
                entry = cities.get(position);
                String cityName = entry.divisionName;
                cityView.setText(cityName);
                cityView.requestLayout();

                mAddressLevel.level2 = cityName;
                mAddressLevel.divisionCode = entry.divisionCode;
                countyIndex = -1;
                streetIndex = -1;
                mAddressLevel.level3 = "";
                mAddressLevel.level4 = "";

                // A leaf city ends the choice: the result is reported and no county tab is
                // created.
                if (entry.isLeaf) {
                    processResult();
                    return;
                }

                // A new city invalidates any street level chosen under the old one.
                if (mStreetsTab != null) {
                    try {
                        mTabLayout.removeTab(mStreetsTab);
                        mStreetsTab = null;
                    } catch (Throwable e) {
                        // do nothing
                    }
                }

                if (mCountiesTab != null && mCountiesTab.getCustomView() != null) {
                    TextView countyView = (TextView)mCountiesTab.getCustomView();
                    countyView.setText(R.string.addr_please_choose);
                    mCountiesTab.select();
                } else {
                    TextView countyView = getCustomTabView();
                    countyView.setText(R.string.addr_please_choose);
                    mCountiesTab = mTabLayout.newTab();
                    mCountiesTab.setCustomView(countyView);
                    mTabLayout.addTab(mCountiesTab, true);
                }

                break;
            case 2:
                countyIndex = position;

                // 获取 countyDivisionName
                DivisionEntry countyEntry = counties.get(countyIndex);
                String countyDivisionName = countyEntry.divisionName;
                mAddressLevel.level3 = countyDivisionName;
                // For the codes -1 and -2, the code is stored in streetDivisionCode and
                // divisionCode keeps the city's code. Any other code replaces divisionCode.
                if (TextUtils.equals(countyEntry.divisionCode, "-1")) {
                    mAddressLevel.streetDivisionCode = "-1";
                } else if (TextUtils.equals(countyEntry.divisionCode, "-2")) {
                    mAddressLevel.streetDivisionCode = "-2";
                } else {
                    mAddressLevel.divisionCode = countyEntry.divisionCode;
                }

                // A leaf county is reported before its tab label is updated or a street tab is
                // added.
                if (countyEntry.isLeaf) {
                    processResult();
                    return;
                }

                TextView countyView = (TextView)mCountiesTab.getCustomView();
                countyView.setText(countyDivisionName);
                countyView.requestLayout();

                mAddressLevel.level3 = countyDivisionName;
                streetIndex = -1;
                mAddressLevel.level4 = "";

                // Reusing or adding the street tab selects it, which triggers loading the streets
                // under this county.
                if (mStreetsTab != null
                        && mStreetsTab.getCustomView() != null) {
                    TextView streetView = (TextView)mStreetsTab.getCustomView();
                    streetView.setText(R.string.addr_please_choose);
                    mStreetsTab.select();
                } else {
                    TextView streetView = getCustomTabView();
                    streetView.setText(R.string.addr_please_choose);
                    mStreetsTab = mTabLayout.newTab();
                    mStreetsTab.setCustomView(streetView);
                    mTabLayout.addTab(mStreetsTab, true);
                }

                break;
            case 3:
                streetIndex = position;
                DivisionEntry streetEntry = streets.get(streetIndex);
                String streetDivisionName = streetEntry.divisionName;
                mAddressLevel.level4 = streetDivisionName;
                // Uses the same special-code split as the county level.
                if (TextUtils.equals(streetEntry.divisionCode, "-1")) {
                    mAddressLevel.streetDivisionCode = "-1";
                } else if (TextUtils.equals(streetEntry.divisionCode, "-2")) {
                    mAddressLevel.streetDivisionCode = "-2";
                } else {
                    mAddressLevel.divisionCode = streetEntry.divisionCode;
                }
                // Streets are the last level, so a non-leaf street only records the choice.
                if (streetEntry.isLeaf) {
                    processResult();
                }
                break;
            default:
                break;
        }
    }

    private TextView getCustomTabView() {
        return (TextView) inflater.inflate(R.layout.addr_picker_tab_item, null);
    }

    /**
     * The listener receives the picker's own mAddressLevel, the same object that later clicks keep
     * changing. Nothing is reported when no listener is set.
     */
    protected void processResult() {
        if (listener!=null){
            listener.onAddressSelected(mAddressLevel);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        // The highlight colour is set here and reset to black in onTabUnselected.
        view.setTextColor(mContext.getResources().getColor(R.color.addr_picker_text_color_tab));

        // Loads the selected level using the choice on the level above; for example, tab 2 loads
        // the children of cities.get(cityIndex). Tabs 1 to 3 only exist after the level above was
        // clicked, so that index is set.
        int index = mTabLayout.getSelectedTabPosition();
        switch (index) {
            case 0:
                retrieveProvinces();
                break;
            case 1:
                DivisionEntry provinceEntry = provinces.get(provinceIndex);
                retrieveCitiesWith(provinceEntry.divisionCode);
                break;
            case 2:
                DivisionEntry cityEntry = cities.get(cityIndex);
                retrieveCitiesWith(cityEntry.divisionCode);
                break;
            case 3:
                DivisionEntry countyEntry = counties.get(countyIndex);
                retrieveCitiesWith(countyEntry.divisionCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Guarded against a tab without a custom view.
        TextView view = (TextView) tab.getCustomView();
        if (view != null) {
            view.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void retrieveProvinces() {
        // A cached, non-empty province list is shown again with the earlier choice highlighted,
        // without a new request.
        if (provinces != null && provinces.size() > 0) {
            provinceAdapter.setData(provinces, provinceIndex);
            mRecyclerView.setAdapter(provinceAdapter);
            mRecyclerView.scrollToPosition(provinceIndex);
        } else {
            progressBar.setVisibility(View.VISIBLE);

            mAddressProvider.provideProvinces(new AddressProvider.AddressReceiver<DivisionEntry>() {
                @Override
                public void send(List<DivisionEntry> data) {
                    // A null list means the request failed, and only the spinner is hidden.
                    if (data != null) {
                        provinces = data;
                        String provinceStr = mDefaultAddressLevel.level1;
                        // Restore mode: the stored province name is located, and the tabs and list
                        // stay hidden while the replay runs.
                        if (!TextUtils.isEmpty(provinceStr)) {
                            // 回写数据，找下标
                            provinceIndex = getPosition(provinces, provinceStr);
                            // hidden while the default address is being restored
                            mTabLayout.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        }
                        provinceAdapter.setData(data, provinceIndex);
                        mRecyclerView.setAdapter(provinceAdapter);
                        mRecyclerView.scrollToPosition(provinceIndex);

                        // An index before the last entry means the name was found, so level1 is
                        // cleared. getPosition also returns the last entry for a name it cannot
                        // find, so level1 is kept for the city step to look up, unless it contains
                        // the marker checked below. For example, with 34 entries a match at 5
                        // clears level1, while no match gives 33 and keeps it.
                        if (!TextUtils.isEmpty(provinceStr)) {
                            if (provinceIndex < (data.size() - 1)) {
                                mDefaultAddressLevel.level1 = ""; // 是正常省级
                            } else {
                                // 是海外
                                if (provinceStr.contains("海外")) {
                                    mDefaultAddressLevel.level1 = ""; // 是正常省级
                                }
                            }
                            // Fakes a click on the found province, which selects the cities tab
                            // and so continues the replay. The spinner stays on until a later
                            // level ends it.
                            onItemClick(null, provinceIndex);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns the first entry whose divisionName equals the name. A missing name falls back to the
     * last entry, and an empty list or empty name gives 0. For example, with [A, B, C], B gives 1,
     * X gives 2 and an empty name gives 0.
     */
    private int getPosition(List<DivisionEntry> entryList, String entryName) {
        if (entryList == null
                || entryList.size() == 0
                || TextUtils.isEmpty(entryName)) {
            return 0;
        }

        int position = -1;
        for (int i = 0; i < entryList.size(); i++) {
            if (TextUtils.equals(entryList.get(i).divisionName, entryName)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            position = entryList.size() - 1;
        }

        return position;
    }

    private void retrieveCitiesWith(String divisionCode) {
        // The list is emptied and the spinner shown until the response arrives, so stale entries
        // cannot be clicked meanwhile.
        mRecyclerView.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        // Serves every child level. The level is captured now so the callback can tell whether the
        // user moved to another tab while waiting.
        final int requestLevel = mTabLayout.getSelectedTabPosition();
        final int requestSeq = ++mChildRequestSeq;

        mAddressProvider.provideCities(divisionCode, new AddressProvider.AddressReceiver<DivisionEntry>() {
            @Override
            public void send(List<DivisionEntry> data) {
                // The level comes from the tab selected when the request was made. A response that
                // is no longer the latest, or whose tab is no longer selected, is ignored.
                int index = mTabLayout.getSelectedTabPosition();
                // A newer request has replaced this one, and that request's response handles the
                // spinner.
                if (requestSeq != mChildRequestSeq) {
                    return;
                }
                // The user left this tab, so the data is dropped and only the spinner is cleared.
                if (index != requestLevel) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (data != null) {
                    switch (index) {
                        case 1:
                            // Cities: if countryDivisionCode is not 1 and level1 still holds a
                            // name, the province step kept an unmatched name. That name is looked
                            // up here, and every default name is then read one level lower.
                            cities = data;
                            String cityStr = mDefaultAddressLevel.level2;
                            if (mDefaultAddressLevel.countryDivisionCode != 1
                                    && !TextUtils.isEmpty(mDefaultAddressLevel.level1)
                                    && mDefaultAddressLevel.level1.trim().length() > 0) {
                                // 设置时为海外
                                cityStr = mDefaultAddressLevel.level1;
                            }
                            if (!TextUtils.isEmpty(cityStr)) {
                                cityIndex = getPosition(cities, cityStr);
                            }
                            cityAdapter.setData(data, cityIndex);
                            mRecyclerView.setAdapter(cityAdapter);
                            mRecyclerView.scrollToPosition(cityIndex);

                            // Each replay step consumes one name. If level1 was still set, it is
                            // cleared now and level2 serves as the county name; otherwise level2
                            // itself is cleared. Clearing the used field keeps a later visit to
                            // this tab from replaying again.
                            if (!TextUtils.isEmpty(cityStr)) {
                                String areaStr = mDefaultAddressLevel.level3;

                                if (!TextUtils.isEmpty(mDefaultAddressLevel.level1)
                                        && mDefaultAddressLevel.level1.trim().length() > 0) {
                                    // 海外真change
                                    mDefaultAddressLevel.level1 = "";
                                    areaStr = mDefaultAddressLevel.level2;
                                } else {
                                    mDefaultAddressLevel.level2 = "";
                                }

                                // The replay continues only while a county name remains; otherwise
                                // the views are shown and the user picks.
                                if (!TextUtils.isEmpty(areaStr) && areaStr.trim().length() != 0) {
                                    onItemClick(null, cityIndex);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    mTabLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                mTabLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            // Counties follow the same scheme one level down, with level2 as the
                            // possibly shifted name.
                            counties = data;
                            String areaStr = mDefaultAddressLevel.level3;
                            if (mDefaultAddressLevel.countryDivisionCode != 1
                                    && !TextUtils.isEmpty(mDefaultAddressLevel.level2)
                                    && mDefaultAddressLevel.level2.trim().length() > 0) {
                                // 设置时为海外
                                areaStr = mDefaultAddressLevel.level2;
                            }
                            if (!TextUtils.isEmpty(areaStr)) {
                                countyIndex = getPosition(counties, areaStr);
                            }
                            countyAdapter.setData(data, countyIndex);
                            mRecyclerView.setAdapter(countyAdapter);
                            mRecyclerView.scrollToPosition(countyIndex);

                            if (!TextUtils.isEmpty(areaStr)) {
                                String streetStr = mDefaultAddressLevel.level4;
                                if (!TextUtils.isEmpty(mDefaultAddressLevel.level2)
                                        && mDefaultAddressLevel.level2.trim().length() > 0) {
                                    // 海外真change
                                    mDefaultAddressLevel.level2 = "";
                                    streetStr = mDefaultAddressLevel.level3;
                                } else {
                                    mDefaultAddressLevel.level3 = "";
                                }

                                // A remaining street name continues the replay through a fake
                                // county click.
                                if (!TextUtils.isEmpty(streetStr)
                                        && streetStr.trim().length() != 0) {
                                    onItemClick(null, countyIndex);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    mTabLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            // Streets end the replay: the matching street is only highlighted, not
                            // clicked, the last default names are cleared and the views shown
                            // again.
                            progressBar.setVisibility(View.GONE);
                            streets = data;
                            String streetStr = mDefaultAddressLevel.level4;
                            if (mDefaultAddressLevel.countryDivisionCode != 1
                                    && !TextUtils.isEmpty(mDefaultAddressLevel.level3)
                                    && mDefaultAddressLevel.level3.trim().length() > 0) {
                                // 设置时为海外
                                streetStr = mDefaultAddressLevel.level3;
                            }
                            if (!TextUtils.isEmpty(streetStr)) {
                                streetIndex = getPosition(streets, streetStr);
                                mDefaultAddressLevel.level3 = "";
                                mDefaultAddressLevel.level4 = "";
                                mTabLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            streetAdapter.setData(data, streetIndex);
                            mRecyclerView.setAdapter(streetAdapter);
                            mRecyclerView.scrollToPosition(streetIndex);
                            break;

                        default:
                            break;
                    }


                } else {
                    // A failed load removes the tab that asked for it, so the strip ends at the
                    // last level that did load.
                    mTabLayout.removeTabAt(index);
                    progressBar.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Must be set before a choice reaches a leaf, because processResult does nothing without it.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }
}
