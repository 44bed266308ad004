package com.taobao.weapp.protocol;

import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppFormDO;
import com.taobao.weapp.data.dataobject.WeAppMenuDO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端协议
 */
public class WeAppProtocol implements Serializable {

	/**
	 * The update type of protocol
	 */
	public int updateType;

	/**
	 * The title object
	 */
	public String title;

	/**
	 * The verify source
	 */
	public String verify;

	/**
	 * The error view
	 */
	public WeAppComponentDO errorView;

	/**
	 * The menus list
	 */
	public List<WeAppMenuDO> menus;

	/**
	 * The page view
	 */
	public WeAppComponentDO view;

	/**
	 * The publicRefs object
	 */
	public Map<String, String> publicRefs;

	/**
	 * The innerRefs object
	 */
	public Map<String, String> innerRefs;

	/**
	 * The data object
	 */
	public Map<String, Object> data;

	/**
	 * The page
	 */
	public String page;

	/**
	 * The utparam
	 */
	public Map<String, Object> utParam;

	/**
	 * The forms
	 */
	public HashMap<String, WeAppFormDO> forms;

	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = -2859818680988366740L;


	/**
	 * Clears the collections in place rather than dropping the references, so anyone else holding
	 * them sees them empty too. title, page, view and errorView are left as they are.
	 */
	public void destroy(){
        if(data != null){
            data.clear();
        }
        if(utParam != null){
            utParam.clear();
        }
        if(menus != null){
            menus.clear();
        }
        if(publicRefs != null){
            publicRefs.clear();
        }
        if(innerRefs != null){
            innerRefs.clear();
        }
        if(forms != null){
            forms.clear();
        }

    }

}
