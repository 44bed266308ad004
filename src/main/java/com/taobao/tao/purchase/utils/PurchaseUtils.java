/*
 * Helpers for the order-confirmation page built on the buy engine: they register a parse rule and
 * a split-join rule on a BuyEngine, send trace events, show toasts, and store a per-user phone
 * number in default shared preferences. They also build and cache template descriptors from a
 * component's render JSON, insert separator-line components between list entries, and read display
 * metrics and signing certificates. The phone number moves from the static
 * InputViewHolder.cellPhoneNum into preferences via saveCellPhoneNum, and back into empty contact
 * inputs via populateDefaultCellPhoneNum. Both use a key built from the injected miscInfo's user
 * id.
 */
package com.taobao.tao.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import com.taobao.android.magic.template.TemplateDescriptor;
import com.taobao.android.magic.template.TemplateDescriptor.IterativeParam;
import com.taobao.android.magic.template.TemplateDescriptor.IterativeParam.Pattern;
import com.taobao.android.magic.template.TemplateDescriptor.RenderMethod;
import com.taobao.android.magic.template.TemplateDescriptor.RenderMode;
import com.taobao.tao.purchase.definition.MiscInfo;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.android.purchase.kit.model.BoldGrayLineComponent;
import com.taobao.android.purchase.kit.model.BottomGrayLineComponent;
import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.android.purchase.kit.model.NormalGrayLineComponent;
import com.taobao.android.purchase.kit.model.WhiteLineComponent;
import com.taobao.tao.purchase.tools.GlobalContext;
import com.taobao.tao.purchase.ui.PurchaseViewFactory;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.ui.holder.InputViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponentPlugin;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class PurchaseUtils {

	/**
	 * Registers the interceptor's expand-parse rule first, then the split-join rule that merges
	 * the item components.
	 */
	public static void registerRules(BuyEngine engine) {
		registerExpandParseRule(engine);
		registerItemSyntheticComponentRule(engine);
	}

	/**
	 * Injected from outside and may be null, in which case the phone-number keys use an empty user
	 * id.
	 */
	@ExternalInject
	public static MiscInfo miscInfo;

	private static void registerExpandParseRule(BuyEngine engine) {
		ExpandParseRule rule = PurchaseViewInterceptor.getExpandParseRule();
		engine.registerExpandParseRule(rule);
	}

	private static void registerItemSyntheticComponentRule(BuyEngine engine) {
		// Replaces the ITEM, ITEM_INFO and ITEM_PAY components of the input list with one
		// synthetic component that holds all three.
		engine.registerSplitJoinRule(ComponentTag.ITEM, new SplitJoinRule() {
			@Override
			public List<Component> execute(List<Component> input) {
				ItemSyntheticComponent itemSyntheticComponent = new ItemSyntheticComponent();
				// First pass only collects the three parts; if a tag appears more than once the
				// last one wins, and other tags are ignored here.
				for (Component component : input) {
					switch (ComponentTag.getComponentTagByDesc(component
							.getTag())) {
					case ITEM:
						itemSyntheticComponent.itemComponent = (ItemComponent) component;
						break;
					case ITEM_INFO:
						itemSyntheticComponent.itemInfoComponent = (ItemInfoComponent) component;
						break;
					case ITEM_PAY:
						itemSyntheticComponent.itemPayComponent = (ItemPayComponent) component;
						break;
					}

				}

				// Second pass keeps the original order: the synthetic component takes the ITEM's
				// place, ITEM_INFO and ITEM_PAY are dropped, and the rest pass through, e.g.
				// [ITEM, ITEM_INFO, ITEM_PAY, X] becomes [synthetic, X]; with no ITEM in the
				// input, the synthetic component never appears.
				List<Component> output = new ArrayList<Component>(input.size());
				for (Component component : input) {
					switch (ComponentTag.getComponentTagByDesc(component
							.getTag())) {
					case ITEM:
						output.add(itemSyntheticComponent);
						break;
					case ITEM_INFO:
						break;
					case ITEM_PAY:
						break;
					default:
						output.add(component);
						break;
					}
				}
				return output;
			}
		});
	}

	/**
	 * Reports a failure of the order page (an action, its code and description, the extra values
	 * and the component it concerns) to analytics.
	 */
	public static void startFrontTrace(PurchaseCoreActivity activity, String action, String code, String desc,
			JSONObject exParams, Component component) {
		// PAGE and EVENTID are the same on every call; code and desc are put even when null, while
		// exParams, the component key and the biz codes are added only when present.
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("PAGE", "Page_ConfirmOrder");
		hit.put("EVENTID", "19999");
		hit.put("ARG1", action);
		hit.put("code", code);
		hit.put("desc", desc);
		if (exParams != null) {
			hit.put("exParams", exParams.toJSONString());
		}
		if (component != null) {
			hit.put("component", component.getKey());
		}
		if (activity != null && activity.getBizCodeList() != null) {
			// Biz codes are joined with commas, e.g. [a, b] gives "a,b".
			hit.put("bizCodes", TextUtils.join(",", activity.getBizCodeList()));
		}
		UTAnalytics.getInstance().getDefaultTracker().send(hit);
	}

	public static void showToast(String msg) {
		// Uses the application context from GlobalContext, so it can be called without an
		// activity.
		showToast(msg, GlobalContext.getApplication());
	}

	public static void showToast(String msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Shows the toast in the middle of the screen instead of at the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static String getCellPhoneNum(Context context) {
		String userId = "";
		if(miscInfo != null){
			userId = miscInfo.getUserId();
		}
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Prefixing the user id keeps one saved number per user; without miscInfo the key is the
		// bare suffix, and an empty string comes back when nothing was saved.
		String key = userId + "purchaseCellPhoneNum";
		return pref.getString(key, "");
	}

	public static void saveCellPhoneNum(Context context) {
		String userId = "";
		if(miscInfo != null){
			userId = miscInfo.getUserId();
		}
		// Takes the number the input view holder last left in its static field; clearing it after
		// saving means a repeat call without new input writes nothing.
		String cellPhoneNum = InputViewHolder.cellPhoneNum;
		if (cellPhoneNum != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			String key = userId + "purchaseCellPhoneNum";
			editor.putString(key, cellPhoneNum);
			// apply writes in the background and reports no failure.
			editor.apply();
			InputViewHolder.cellPhoneNum = null;
		}
	}

	public static void populateDefaultCellPhoneNum(Context context,
			Component component) {
		if (component.getType() == ComponentType.INPUT) {
			InputComponent inputComponent = (InputComponent) component;
			// Prefills only contact-plugin inputs that still have no value, and only with a
			// non-empty saved number, so a value already set is never overwritten.
			if (inputComponent.getPlugin() == InputComponentPlugin.CONTACTS
					&& inputComponent.getValue() == null) {
				String cellPhoneNum = PurchaseUtils.getCellPhoneNum(context);
				if (!cellPhoneNum.isEmpty()) {
					inputComponent.setValue(cellPhoneNum);
				}
			}
		}
	}

	public static TemplateDescriptor getTemplateDescriptorFromComponent(
			Component component) {
		TemplateDescriptor descriptor = null;

		// The component's storage acts as a cache, so a descriptor built once is returned directly
		// on later calls.
		TemplateDescriptor storedDescriptor = (TemplateDescriptor) component
				.getStorage();
		if (storedDescriptor != null) {
			descriptor = storedDescriptor;

		} else {

			JSONObject render = component.getRender();
			// The presence of an iter object alone selects iterative mode; render itself is read
			// without a null check.
			JSONObject iter = render.getJSONObject("iter");

			String id = render.getString("id");
			// An empty id or an unrecognised method leaves descriptor null and caches nothing, so
			// such components are parsed again on each call.
			if (!TextUtils.isEmpty(id)) {
				RenderMethod renderMethod = RenderMethod
						.getRenderMethodFromString(render.getString("method"));

				if (renderMethod != null) {
					RenderMode renderMode = RenderMode.DEFAULT;
					if (iter != null) {
						renderMode = RenderMode.ITERATIVE;
					}

					TemplateDescriptor newDescriptor = new TemplateDescriptor();
					newDescriptor.setId(id);
					newDescriptor.setRenderMethod(renderMethod);
					newDescriptor.setRenderMode(renderMode);

					if (renderMode == RenderMode.ITERATIVE) {
						IterativeParam iterativeParam = new IterativeParam();
						iterativeParam.target = iter.getString("target");
						iterativeParam.header = iter.getString("header");
						iterativeParam.footer = iter.getString("footer");
						iterativeParam.pattern = Pattern
								.getPatternFromString(iter.getString("pattern"));
						iterativeParam.a = iter.getString("a");
						iterativeParam.b = iter.getString("b");

						// 迭代模式需要 target、pattern 和 a
						if (iterativeParam.target != null
								&& iterativeParam.pattern != null
								&& iterativeParam.a != null) {
							newDescriptor.setIterativeParam(iterativeParam);

						} else {
							// descriptor is still null here, so an incomplete iter block yields
							// null and nothing is stored on the component.
							return descriptor;
						}

					}

					storedDescriptor = newDescriptor;
					component.setStorage(storedDescriptor);
					descriptor = storedDescriptor;
				}
			}

		}

		return descriptor;

	}

	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10.3 dp
		// at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isDebuggable(Context context) {

		boolean debuggable = false;

		try {
			// Compares each signing certificate's subject with the distinguished name of the
			// default Android debug certificate and stops at the first match.
			X500Principal DEBUG_DN = new X500Principal(
					"CN=Android Debug,O=Android,C=US");
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature signatures[] = packageInfo.signatures;
			for (Signature signature : signatures) {
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");
				ByteArrayInputStream stream = new ByteArrayInputStream(
						signature.toByteArray());
				X509Certificate cert = (X509Certificate) cf
						.generateCertificate(stream);
				debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
				if (debuggable)
					break;
			}
		} catch (Throwable e) {
			// debuggable already false at this point
		}
		return debuggable;
	}

	/**
	 * Appends at most one separator component to filtered, chosen from the type of the component
	 * at currentIndex and the next visible one after it.
	 */
	public static void addLine(Context context, int currentIndex,
			List<Component> components, List<Component> filtered) {
		Component currentComp = components.get(currentIndex);
		Component nextComp = null;
		int nextType = 0;
		int size = components.size();
		// Skips hidden components and unknown-type ones that are not expand components; an expand
		// component is taken as next with the UNKNOWN type.
		for (int i = currentIndex + 1; i < size; ++i) {
			Component component = components.get(i);
			if (component.getStatus() == ComponentStatus.HIDDEN) {
				continue;
			}
			int ret = PurchaseViewFactory.getItemViewType(component);
			if (ret == PurchaseViewType.UNKNOWN.ordinal()) {
				if (PurchaseViewInterceptor.isExpandComponent(component)) {
					nextComp = component;
					nextType = ret;
					break;
				}
			} else {
				nextComp = component;
				nextType = ret;
				break;
			}

		}

		// Nothing visible follows, so the list ends with the bottom line.
		if (nextComp == null) {
			filtered.add(new BottomGrayLineComponent(context));
			return;
		}

		int currentType = PurchaseViewFactory.getItemViewType(currentComp);
		PurchaseViewType purchaseViewType;
		purchaseViewType = PurchaseViewType.getViewTypeByIndex(currentType);
		switch (purchaseViewType) {
		case ITEM_INFO:
			// Two item entries in a row get a white line; otherwise the current component is cast
			// to the synthetic item, and a bold line is added only when its item is not valid.
			if (currentType == nextType) {
				filtered.add(new WhiteLineComponent(context));
				break;
			}
			ItemSyntheticComponent itemSyntheticComponent = (ItemSyntheticComponent) currentComp;
			ItemComponent itemComponent = itemSyntheticComponent.itemComponent;
			if (!itemComponent.isValid()) {
				filtered.add(new BoldGrayLineComponent(context));
			}
			break;
		case ADDRESS:
		case ORDER_PAY:
			filtered.add(new BoldGrayLineComponent(context));
			break;

		default:
			// Other types get a normal line unless an item entry follows, e.g. a default entry
			// followed by ITEM_INFO gets no line.
			if (nextType != PurchaseViewType.ITEM_INFO.ordinal()) {
				filtered.add(new NormalGrayLineComponent(context));
			}
			break;
		}
	}
	public static int screenHeight(Context context)
    {
        int result = 0;
        // A null context gives 0 instead of throwing; the same holds for the width below.
        if (context == null)
        {
            return 0;
        }
        DisplayMetrics dm = null;

            dm = context.getResources().getDisplayMetrics();
            result = dm.heightPixels;

        return result;
    }
    public static int screenWidth(Context context)
    {
        int result = 0;
        if (context == null)
        {
            return result;
        }
        DisplayMetrics dm = null;
        dm = context.getResources().getDisplayMetrics();
        result = dm.widthPixels;
        return result;
    }
}
