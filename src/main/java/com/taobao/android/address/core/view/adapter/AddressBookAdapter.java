/*
 * Draws each address-book row (name, phone, full address, default toggle, edit and delete buttons,
 * optional kinship subtitle) and carries out the actions those controls trigger. Clicks lead to
 * handlers that either open an edit screen for a result or send a set-default or delete request
 * through DataRepository, showing the host's progress view until a callback hides it. The handlers
 * cast the context to AddressBookActivity, so the adapter has to be created with that activity. On
 * success they change the activity adapter's list in place and call notifyDataSetChanged. Agency
 * addresses hide the edit and default controls and are skipped when the default flag is cleared or
 * handed on.
 */
package com.taobao.android.address.core.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.address.core.activity.AddressBookActivity;
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.android.address.core.webview.AddressWebViewActivity;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

import tb.AddressAlertDialog;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.address.core.view.builder.AgencyAddressBuilder;
import com.taobao.android.address.core.protocol.H5Strategy;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;

@FieldTraversal(TraversalPolicy.DECLARED)
public class AddressBookAdapter extends AbsAddressAdapter {
    @ExternalInject
    protected Lazy<H5Strategy> h5StrategyLazy;
    @ExternalInject
    protected Lazy<MiscInfoFetcher> miscInfoFetcher;

    public AddressBookAdapter(Context context, ArrayList<AddressInfo> addressInfos) {
        super(context, addressInfos);
        // Injection runs after the base fields are set and fills the @ExternalInject Lazy fields;
        // until it has run, any h5StrategyLazy.get() or miscInfoFetcher.get() call throws.
        InjectEngine.inject(this);
    }

    public AddressBookAdapter(Context context) {
        super(context);
        InjectEngine.inject(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressBookCellHolder holder;
        // Standard row recycling: a new row is inflated once and its subviews are cached in a
        // holder stored as the view tag, and a recycled row reuses that holder.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.addr_book_cell_address_info, null);
            holder = new AddressBookCellHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressDescView = (TextView) convertView.findViewById(R.id.tv_addr_desc);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_addr_delete);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_addr_edit);
            holder.defaultCheckBox = (CheckBox) convertView.findViewById(R.id.cb_addr_default);
            holder.containerView = convertView.findViewById(R.id.rl_address_info_store);
            // The background is set only at inflate time, because recycled rows already carry it.
            holder.containerView.setBackgroundResource(R.drawable.addr_cell_bg_2);
            holder.qinqingLayout = (LinearLayout) convertView.findViewById(R.id.tv_qinqing_layout);
            holder.qinqingSubtitleView = (TextView) convertView.findViewById(R.id.tv_qinqing_subtitle);
            convertView.setTag(holder);

        } else {
            holder = (AddressBookCellHolder) convertView.getTag();
        }
        
        // Listeners are bound again on every call, recycled row or not, because they capture the
        // position and a recycled view may now show a different item.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the body of an agency row does nothing; any other row opens the editor,
                // the same as the edit button.
                if (AgencyAddressBuilder.isAgencyType(getItem(position).addressType)) {
                    return;
                }
                handleEditEvent(position);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTrackAdapter.sendControlUT("Page_Address_Manager", "Button-EditorAddress");
                handleEditEvent(position);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTrackAdapter.sendControlUT("Page_Address_Manager", "Button-Delete");
                handleDeleteEvent(position);
            }
        });

        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // further down never start a set-default request.
        holder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTrackAdapter.sendControlUT("Page_Address_Manager", "Button-SetDefault");
                handleSetAsDefaultAddress(position);
            }
        });

        AddressInfo addressInfo = getItem(position);

        // Agency rows hide editing and the default toggle and prefix the address with the
        // agency-station label, so none of the checkbox styling below applies to them.
        boolean isAgencyAddress = AgencyAddressBuilder.isAgencyType(addressInfo.addressType);
        if (isAgencyAddress) {
            holder.editView.setVisibility(View.GONE);
            holder.defaultCheckBox.setVisibility(View.GONE);
            String prefix = context.getResources().getString(R.string.addr_picker_text_agency_station);
            holder.addressDescView.setText(prefix + addressInfo.getFullAddressDetail());
        } else {
            holder.editView.setVisibility(View.VISIBLE);
            holder.defaultCheckBox.setVisibility(View.VISIBLE);
            holder.addressDescView.setText(addressInfo.getFullAddressDetail());
            if (addressInfo.isDefault) {
                holder.defaultCheckBox.setChecked(true);
                holder.defaultCheckBox.setText(R.string.addr_text_default);
                int color = context.getResources().getColor(R.color.AC_A_C);
                holder.defaultCheckBox.setTextColor(color);
            } else {
                holder.defaultCheckBox.setChecked(false);
                holder.defaultCheckBox.setText(R.string.addr_text_set_as_default);
                int color = context.getResources().getColor(R.color.AC_A_E);
                holder.defaultCheckBox.setTextColor(color);
            }
        }
        holder.nameView.setText(addressInfo.fullName);
        holder.phoneView.setText(addressInfo.mobilePhone);

        // The kinship subtitle appears only when the address is flagged and the H5 strategy turns
        // it on; because of short-circuiting, the strategy is consulted only for flagged
        // addresses.
        if (addressInfo.kinshipDeliverAddress && h5StrategyLazy.get().enableKinShip() && holder.qinqingLayout != null) {
            holder.qinqingLayout.setVisibility(View.VISIBLE);
            String text = context.getString(R.string.addr_kinship_subtitle_desc);
            
            // With a null description list the subtitle shows the label text alone.
            if (addressInfo.kinshipRelationTypeDescList != null) {
                for (int i = 0; i < addressInfo.kinshipRelationTypeDescList.length; i++) {
                    String subtitle = addressInfo.kinshipRelationTypeDescList[i];
                    if (!TextUtils.isEmpty(subtitle)) {
                        // A comma goes in only after text has grown past the bare label, so
                        // descriptions {"", "A", "B"} give the label plus "A,B": the empty entry
                        // is skipped and no comma comes first.
                        if (text.length() > context.getString(R.string.addr_kinship_subtitle_desc).length()) {
                            text = text + ",";
                        }
                        text = text + subtitle;
                    }
                }
            }
            holder.qinqingSubtitleView.setText(text);
        } else {
            holder.qinqingLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * handle set as default address event
     */
    private void handleSetAsDefaultAddress(final int position) {
        final AddressInfo selectedAddress = getItem(position);

        // Tapping the checkbox toggles its checked state by itself, so for an address that is
        // already default the redraw puts the box back to checked without sending a request.
        if (selectedAddress.isDefault) {
            // not really modify state, just re-layout the list view
            notifyDataSetChanged();
            return;
        }

        // This throws ClassCastException if the adapter was built with any context other than
        // AddressBookActivity.
        final AddressBookActivity activity = (AddressBookActivity) context;
        // The activity is marked as changed before the request is sent, so the flag stays set even
        // when the request fails.
        activity.setAddressChanged(true);
        RpcRequestCallback callback = new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse addressResult) {
                Toast.makeText(activity, R.string.addr_toast_set_as_default_success, Toast.LENGTH_SHORT).show();
                activity.progressView.setVisibility(View.GONE);
                // change data source and refresh list UI
                ArrayList<AddressInfo> infos = activity.adapter.getAddressInfos();
                // The activity adapter's list is edited in place: the default flag is cleared on
                // every non-agency entry, and the entry whose deliverId matches is marked default;
                // agency entries keep whatever flag they had.
                for (AddressInfo address : infos) {
                    boolean isAgencyAddress = AgencyAddressBuilder.isAgencyType(address.addressType);
                    if (address.isDefault && !isAgencyAddress) {
                        // cancel original set
                        address.isDefault = false;
                    }

                    if (address.deliverId.equals(selectedAddress.deliverId)) {
                        // mark as default
                        address.isDefault = true;
                        // The activity is told which deliverId is now default so it can update its
                        // recommended-station state.
                        activity.checkRecommendStation(address.deliverId);
                    }
                }
                activity.adapter.notifyDataSetChanged();
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse addressResult) {
                activity.progressView.setVisibility(View.GONE);
                // For system errors the text comes from AddressUtils, built from the response and
                // the resources.
                showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse,
                        context.getResources()));
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse addressResult) {
                activity.progressView.setVisibility(View.GONE);
                // For business errors the server's return message is shown as it is.
                showAlertDialog(mtopResponse.getRetMsg());
            }
        };

        // Progress is shown after the request is queued; each of the three callback branches hides
        // it again.
        DataRepository.setAsDefault(selectedAddress.deliverId, callback);
        activity.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a single-button alert with the given text, hosted by the AddressBookActivity's
     * fragment manager; like the handlers, it relies on that activity cast.
     */
    protected void showAlertDialog(String msg) {
        AddressAlertDialog alertDialog = new AddressAlertDialog();
        alertDialog.setCancelButtonVisible(false);
        alertDialog.setMessage(msg);
        alertDialog.show(((AddressBookActivity) context).getFragmentManager(), "");
    }

    /**
     * handle delete address event
     */
    private void handleDeleteEvent(int position) {
        final AddressAlertDialog deleteDialog = new AddressAlertDialog();
        final AddressInfo item = getItem(position);
        // Kinship addresses get a different delete warning, but only while the H5 strategy has
        // kinship turned on.
        if (item.kinshipDeliverAddress && h5StrategyLazy.get().enableKinShip()) {
            deleteDialog.setMessageRes(R.string.addr_addr_kinship_editor_text_delete_warning);
        } else {
            deleteDialog.setMessageRes(R.string.addr_editor_text_delete_warning);
        }
        deleteDialog.setConfirmText(R.string.addr_editor_text_delete_btn);
        deleteDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miscInfoFetcher.get().ttid();
                final AddressBookActivity activity = (AddressBookActivity) context;
                // As with set-default, the change flag is raised before the outcome is known.
                activity.setAddressChanged(true);
                RpcRequestCallback callback = new RpcRequestCallback() {
                    @Override
                    public void onSuccess(MtopResponse mtopResponse, RpcResponse addressResult) {
                        Toast.makeText(activity, R.string.addr_editor_toast_delete_success,
                                Toast.LENGTH_SHORT).show();
                        activity.progressView.setVisibility(View.GONE);

                        // remove deleted item from addr list
                        boolean deletedItemDefault = false;
                        ArrayList<AddressInfo> infos = activity.adapter.getAddressInfos();
                        for (AddressInfo info : infos) {
                            // The first entry with a matching deliverId is removed and the loop
                            // breaks at once, since going on with a for-each after remove would
                            // run into the list having changed under the iterator.
                            if (info.deliverId.equals(item.deliverId)) {
                                infos.remove(info);
                                // Only a non-agency default counts as losing the default, so
                                // deleting an agency row never moves the default.
                                if (info.isDefault && !AgencyAddressBuilder.isAgencyType(info.addressType)) {
                                    deletedItemDefault = true;
                                }
                                break;
                            }
                        }

                        // make the first non-agency address the new default
                        if (deletedItemDefault) {
                            // The first remaining non-agency entry becomes default. For example,
                            // deleting default B from [agency A, B, C] leaves [A, C] and marks C;
                            // if only agency entries are left, none is marked.
                            for (AddressInfo address : infos) {
                                if (AgencyAddressBuilder.isAgencyType(address.addressType)) {
                                    continue;
                                }
                                address.isDefault = true;
                                break;
                            }
                        }

                        // refresh list UI
                        activity.adapter.notifyDataSetChanged();

                        // The empty view is toggled here because removing the last address leaves
                        // the list with no rows.
                        if (infos.isEmpty()) {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            activity.emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSystemError(MtopResponse mtopResponse, RpcResponse addressResult) {
                        activity.progressView.setVisibility(View.GONE);
                        showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse,
                                context.getResources()));
                    }

                    @Override
                    public void onError(MtopResponse mtopResponse, RpcResponse addressResult) {
                        activity.progressView.setVisibility(View.GONE);
                        showAlertDialog(mtopResponse.getRetMsg());
                    }
                };
                DataRepository.deleteAddress(item.deliverId, callback);
                // The dialog closes as soon as the request is sent; the outcome is reported only
                // through the callbacks.
                deleteDialog.dismiss();
                activity.progressView.setVisibility(View.VISIBLE);
            }
        });
        deleteDialog.show(((Activity) context).getFragmentManager(), "");
    }

    /**
     * handle edit address event
     */
    private void handleEditEvent(int position) {
        AddressInfo item = getItem(position);

        // The H5 path opens a web page with the deliverId in the query string, while the native
        // path sends the whole address as JSON through Nav. Both use request code 671, so the
        // host's result handling sees the same code either way.
        if (h5StrategyLazy.get().isH5WhenEdit()) {
            Intent intent = new Intent(context, AddressWebViewActivity.class);
            intent.putExtra("url", "https://h5.m.shop.example/vip-gov/address.html?id=" + item.deliverId);
            intent.putExtra("isEditPage", false);
            ((Activity) context).startActivityForResult(intent, 671);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("addressInfo", AddressInfo.transToJsonString(item));
            bundle.putString("from", "book");
            Nav.from(context).withExtras(bundle).forResult(671).toUri("https://my.m.shop.example/deliver/edit_address.htm");
        }

    }

    /**
     * Per-row cache of subviews, filled once at inflate time; qinqingLayout and
     * qinqingSubtitleView hold the kinship block.
     */
    static class AddressBookCellHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView addressDescView;
        public TextView editView;
        public TextView deleteView;
        public CheckBox defaultCheckBox;
        public View containerView;
        public LinearLayout qinqingLayout;
        public TextView qinqingSubtitleView;
    }
}
