/*
 * Adapts a list of TypedObject items into RecyclerView rows that all inflate one card container
 * and bind through BaseViewHolder. getItemViewType derives each row's view type from its
 * template's name and Android URL and records that template's height in pixels under the type, and
 * onCreateViewHolder reads the height back when building a DinamicViewHolder. RecyclerView asks
 * for an item's view type before creating a holder for it, which keeps this shared map filled in
 * time. A nested span lookup reads the same list so grid widths follow each template's span.
 */
package com.taobao.taolivehome.dinamic.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.htao.android.R;
import com.taobao.tao.Globals;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolivehome.business.common.TypedObject;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.utils.DinamicCache;
import com.taobao.taolivehome.ui.component.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class DinamicListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = DinamicListAdapter.class.getSimpleName();
    private ArrayList<TypedObject> mDataList;
    private DinamicCache mViewCache;
    private Activity mHostActivity;
    /**
     * Maps a view type hash to the template height in pixels. Templates whose combined strings
     * hash equally share one entry, and the height written last wins.
     */
    private HashMap<Integer, Integer> mHashMap = new HashMap<>();

    public DinamicListAdapter(Activity activity, @NonNull DinamicCache cache) {
        mHostActivity = activity;
        mViewCache = cache;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolivehome_dinamic_card_container, parent, false);
        // The height comes from the entry getItemViewType stored for this viewType.
        return new DinamicViewHolder(view, mHashMap.get(viewType), mHostActivity, mViewCache);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TypedObject dataObject = mDataList.get(position);
        holder.bindData(dataObject, position);
    }

    /**
     * Adopts the given list by reference, so later changes to it reach the adapter, and does not
     * notify observers.
     */
    public void setDataList(ArrayList<TypedObject> dataList) {
        mDataList = dataList;
    }

    void clearCache() {
        mViewCache.destroy();
    }

    public void insert(int index, ArrayList<TypedObject> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // With no current rows, the incoming list itself becomes the backing list and index is
        // ignored.
        if (mDataList == null || mDataList.isEmpty()) {
            mDataList = dataList;
            notifyDataSetChanged();
        } else {
            // Index may equal size to append; with 3 rows, index 3 adds at the end, while index 4
            // or -1 leaves the list unchanged.
            if(index < 0 || index > mDataList.size()){
                return;
            }
            mDataList.addAll(index, dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (mDataList != null) {
            TypedObject entityObject = mDataList.get(position);
            if (entityObject instanceof DinamicDataObject) {
                DinamicDataObject dinamicDataObject = (DinamicDataObject)entityObject;
                if (dinamicDataObject.template != null) {
                    String name = dinamicDataObject.template.name + dinamicDataObject.template.url4Android;
                    // Items without a DinamicDataObject template fall through to type 0.
                    int hashcode = name.hashCode();
                    mHashMap.put(hashcode, ScreenTool.getPx(mHostActivity, dinamicDataObject.template.templateHeight, 0));
                    return hashcode;
                }
            }
        }
        return 0;
    }

    /**
     * maxSpan should match the grid's span count, since it is the width given to rows without a
     * span of their own.
     */
    public GridLayoutManager.SpanSizeLookup obtainSpanSizeLookup(int maxSpan) {
        return new DinamicSpanSizeLookup(maxSpan);
    }

    private class DinamicSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private int mMaxSpan;

        DinamicSpanSizeLookup(int maxSpan) {
            mMaxSpan = maxSpan;
        }

        @Override
        public int getSpanSize(int i) {
            if (mDataList != null && mDataList.size() > 0 && i < mDataList.size()) {
                TypedObject entityObject = mDataList.get(i);
                if (entityObject instanceof DinamicDataObject) {
                    DinamicDataObject dinamicDataObject = (DinamicDataObject)entityObject;
                    if (dinamicDataObject.template != null) {
                        int span = StringUtil.parserTypeInt(dinamicDataObject.template.span);
                        // A parsed span of 0 falls back to mMaxSpan; with maxSpan 2, span "1"
                        // takes half a row, while 0 fills it.
                        if (span != 0) {
                            return span;
                        }
                    }

                }
            }

            return mMaxSpan;

        }
    }
}
