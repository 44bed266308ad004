/*
 * Shows a Ranger debug console as four fragment pages in a ViewPager, with a RadioGroup of tab
 * buttons kept in step with the visible page. If RangerEnv has no compat object, the activity
 * shows a toast and finishes. Otherwise it turns on RangerEnv.DEBUG and builds the pager. A
 * launching URI can choose the starting page: a bucketId parameter opens the fourth page, and an
 * apiTest parameter holding JSON opens the third page and calls a Ranger API, writing the result
 * to RangerLog. An options-menu item forwards to the compat's QR-scan page when the compat
 * supports it.
 */
package com.taobao.ranger3.console;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.Ranger;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;
import com.taobao.ranger3.util.RangerUtils;

import java.util.Arrays;
import java.util.List;

public class RangerConsoleActivity extends FragmentActivity {
    private FragmentPagerAdapter adapter;
    /**
     * Radio button ids in page order; entry i here must line up with fragment i in initAdapter,
     * because both listeners convert between ids and pages by this position.
     */
    private final List<Integer> tabs = Arrays.asList(R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranger_console);
        setTitle("Ranger控制台");

        if (RangerEnv.getCompat() == null) {
            Toast.makeText(this, "Ranger还没有初始化,请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            RangerEnv.DEBUG = true;

            final ViewPager vp = (ViewPager) findViewById(R.id.ranger_vp);
            final RadioGroup rg = (RadioGroup) findViewById(R.id.ranger_rg_indicator);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Converts the checked button id to its page index through its position in
                    // tabs.
                    vp.setCurrentItem(tabs.indexOf(i));
                }
            });
            vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setTitle("Ranger控制台");
                    if (position < tabs.size() && position >= 0) {
                        rg.check(tabs.get(position));
                    }
                }
            });

            initAdapter();
            vp.setAdapter(adapter);
            // A limit of 4 keeps every other page of the four alive off screen, so switching tabs
            // does not tear down their fragments' views.
            vp.setOffscreenPageLimit(4);

            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {

                Uri uri = intent.getData();
                String bucketId = uri.getQueryParameter("bucketId");
                if (!TextUtils.isEmpty(bucketId)) {
                    // Index 3 is the fourth fragment, BucketTestFragment.
                    vp.setCurrentItem(3);
                }

                String apiTest = uri.getQueryParameter("apiTest");
                if (!TextUtils.isEmpty(apiTest)) {
                    try {
                        vp.setCurrentItem(2);
                        // Example: apiTest={"api":"getUrl","uri":"..."} calls Ranger.getUrl with
                        // that uri; executeABTest also passes the params object as a map, and any
                        // other api name leaves result null, so the log reads result: null.
                        JSONObject json = JSON.parseObject(apiTest);
                        String api = json.getString("api");
                        RangerLog.i(api + " invoke:" + json.toJSONString());
                        Object result = null;
                        if ("executeABTest".equals(api)) {
                            result = Ranger.executeABTest(this, json.getString("uri"), RangerUtils.optMap(json.getJSONObject("params")));
                        } else if ("getUrl".equals(api)) {
                            result = Ranger.getUrl(json.getString("uri"));
                        }
                        RangerLog.i("result: " + JSON.toJSONString(result));
                    } catch (Throwable e) {
                        Mtop.monitorException("apiTest", "", e);
                        RangerLog.e(IOUtils.getStacktrace(e));
                    }
                }
            }

            Toast.makeText(this, "已自动为你开启调试模式~~~~", Toast.LENGTH_SHORT).show();
        }
    }

    private static final int RANGER_SCAN_QRCODE = 1001;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The scan item is added only when the compat says the scan page can be reached; the menu
        // is shown either way because the method returns true.
        if (RangerEnv.getCompat().canNavToScanQRCodePage()) {
            menu.add(0, RANGER_SCAN_QRCODE, 0, "扫码").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the scan item, which tells the framework the click was handled;
        // any other item reports false.
        super.onOptionsItemSelected(item);
        boolean success = true;
        if (item.getItemId() == RANGER_SCAN_QRCODE) {
            RangerEnv.getCompat().navToScanQRCodePage(this);
        } else {
            success = false;
        }
        return success;
    }

    private void initAdapter() {
        // The fragments are created once, and getItem returns these same instances; their order
        // fixes the page indices used by tabs and onCreate, and fragmentNames is indexed in
        // parallel.
        final Fragment[] fragments = new Fragment[]{new PageListFragment(), new ControlFragment(), new LogFragment(), new BucketTestFragment()};
        final String[] fragmentNames = new String[]{"实验列表", "操作", "Log", "测试实验"};

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentNames[position];
            }

            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };
    }
}
