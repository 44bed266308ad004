/*
 * Lists the built-in action types. Each constant carries the executor class that handles it, and
 * the constant's name is the type string an action uses. Through the registration interface,
 * getName and isEqualTo match a type string to a constant, and getType hands its executor class to
 * the lookup code.
 */
package com.taobao.weapp.action;

import com.taobao.weapp.action.defaults.CascadeSelectorActionExecutor;
import com.taobao.weapp.action.defaults.ChangeDataActionExecutor;
import com.taobao.weapp.action.defaults.ChangeStyleActionExecutor;
import com.taobao.weapp.action.defaults.DismissPopWindowActionExecutor;
import com.taobao.weapp.action.defaults.OpenBrowserActionExecutor;
import com.taobao.weapp.action.defaults.OpenPopWindowActionExecutor;
import com.taobao.weapp.action.defaults.OpenURLActionExecutor;
import com.taobao.weapp.action.defaults.PhoneCallActionExecutor;
import com.taobao.weapp.action.defaults.RefreshActionExecutor;
import com.taobao.weapp.action.defaults.RefreshViewActionExecutor;
import com.taobao.weapp.action.defaults.RunScriptActionExecutor;
import com.taobao.weapp.action.defaults.SendRequestActionExecutor;
import com.taobao.weapp.action.defaults.SubmitFormActionExecutor;
import com.taobao.weapp.action.defaults.ToastActionExecutor;
import com.taobao.weapp.action.defaults.UserTrackActionExecutor;
import com.taobao.weapp.register.WeAppRegisterType;

/**
 * Action类型，此类使用枚举
 */
public enum WeAppActionType implements WeAppRegisterType<Class<? extends WeAppActionExecutor>>{

	/**
	 * The constant names double as the action type strings, so renaming a constant changes which
	 * actions it handles.
	 */
	changeData(ChangeDataActionExecutor.class),/**更新数据动作**/
	refreshView(RefreshViewActionExecutor.class),/**刷新局部数据动作**/
	refresh(RefreshActionExecutor.class),/**刷新**/
	toast(ToastActionExecutor.class),/**弹窗动作**/
	phoneCall(PhoneCallActionExecutor.class),/**拨打电话动作*/
	openPopWindow(OpenPopWindowActionExecutor.class),
	dismissPopWindow(DismissPopWindowActionExecutor.class),
	changeStyle(ChangeStyleActionExecutor.class),/**改变样式动作**/
	sendRequest(SendRequestActionExecutor.class),/**直接请求Action**/
	openBrowser(OpenBrowserActionExecutor.class),/**跳转动作(外部浏览器打开)**/
	openURL(OpenURLActionExecutor.class),/**跳转动作**/
	userTrack(UserTrackActionExecutor.class),/**打点Action**/
	submitForm(SubmitFormActionExecutor.class),/**提交表单**/
	cascadeSelector(CascadeSelectorActionExecutor.class),/**级联弹窗展示数据源**/
	/**
	 * Handled by RunScriptActionExecutor, although the type string is "script".
	 */
	script(RunScriptActionExecutor.class);	

	
	/**
	 * Set once in the constructor and never changed.
	 */
	private Class<? extends WeAppActionExecutor> mActionExcutorClazz;

	private WeAppActionType(Class<? extends WeAppActionExecutor> actionClazz){
		mActionExcutorClazz = actionClazz;
	}
	
	public Class<? extends WeAppActionExecutor> getActionExecutorClass(){
		return mActionExcutorClazz;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public boolean isEqualTo(String name) {
		// An enum constant's name is never null, so a null argument always gives false. Matching
		// is case-sensitive: "openURL" matches, "openurl" does not.
		return name==null?this.name() == null:this.name().equals(name);
	}

	@Override
	public Class<? extends WeAppActionExecutor> getType() {
		return getActionExecutorClass();
	}
}
