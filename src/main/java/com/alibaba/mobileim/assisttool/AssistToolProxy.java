/*
 * Forwards every IAssistTool call to a delegate that is created by reflection when the single,
 * eagerly built instance is constructed. setProxy can replace that delegate afterwards. Each
 * forwarding method checks the delegate first. With no delegate, void methods do nothing, boolean
 * queries return false and the map getter returns null. Callers therefore keep working when the
 * implementation class cannot be loaded, but their registrations and listeners are silently
 * dropped.
 */
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 智能接待助手类
 *
 */
public class AssistToolProxy implements IAssistTool {

	/**
	 * Built when the class initializes, so the reflective lookup in the constructor runs once per
	 * class loader.
	 */
	private static AssistToolProxy instance = new AssistToolProxy();

	/**
	 * Null when the implementation class could not be found or instantiated and setProxy has not
	 * supplied one.
	 */
	private IAssistTool proxy;
	/**
	 * Replaces the reflectively created delegate for all later calls, including with null, which
	 * turns every method into its no-op fallback.
	 */
	public void setProxy(IAssistTool tool){
		this.proxy = tool;
	}

	private AssistToolProxy(){
		try{
            if (proxy != null){
                return;
            }
            // 通过反射加载具体实现
		  if (proxy == null) {
            	// Needs the class to have an accessible no-argument constructor. Each caught
            	// failure is printed and leaves proxy null instead of throwing.
            	Class<?> aClass = Class.forName("com.alibaba.mobileim.assisttool.IMAssistTool");
                proxy = (IAssistTool) aClass.newInstance();
            }
		}catch (ClassNotFoundException e){
            e.printStackTrace();
		}catch (InstantiationException e){
            e.printStackTrace();
		}catch ( IllegalAccessException e){
            e.printStackTrace();
		}
	}

	public static AssistToolProxy getInstance() {
		return instance;
	}

	@Override
	public void registerAssistTool(String tribe,YWAccount account) {
        if (proxy==null){
            return ;
        }
		proxy.registerAssistTool(tribe,account);
	}

	@Override
	public boolean isNeedInvalidateUI(String conversationId) {
        if (proxy==null){
            // With no delegate, the answer is false, so callers see no pending UI refresh.
            return false ;
        }
		return proxy.isNeedInvalidateUI(conversationId);
	}

    @Override
    public void setNeedInvalidateUI(String conversationId, boolean needInvalidateUI) {
        if (proxy==null){
            return  ;
        }
        proxy.setNeedInvalidateUI(conversationId,needInvalidateUI);
    }

    @Override
    public void openBackDoor(String cvsId) {
        if (proxy==null){
            return   ;
        }
        proxy.openBackDoor(cvsId);
    }



    //注册开发者操作，如果要使用未默认定义的功能，先调用此方法
    @Override
    public void registerDevOperationHandler(String tribe, DeveloperOperation operation) {
        // Without a delegate, the operation is discarded, and later lookups through
        // getDeveloperOperationMap return null rather than a map containing it.
        if (proxy==null){
            return   ;
        }
        proxy.registerDevOperationHandler(tribe,operation);
    }

    //注册智能助手运营同学的操作，如果要使用未默认定义的功能，先调用此方法
    @Override
    public void registerUserOperationHandler(String tribe, UserOperation operation) {
        if (proxy==null){
            return  ;
        }
        proxy.registerUserOperationHandler(tribe,operation);
    }

    @Override
    public boolean isSupportAssistTool(String conversationID) {
        if (proxy==null){
            // False here means callers treat the conversation as having no assist tool when no
            // delegate exists.
            return false  ;
        }
        return proxy.isSupportAssistTool(conversationID);
    }

    /**
     * 打开会话页面时调用，重新初始化会话信息，然后会话页面view的刷新，在isNeedInvalidateUI()返回true的情况下由调用者负责
     * @param cvsId
     */
    @Override
    public void reInit(String cvsId, YWConversation conversation) {
        if (proxy==null){
            return ;
        }
        proxy.reInit(cvsId,conversation);
    }

    @Override
    public void reset(String cvsId) {
        if (proxy==null){
            return ;
        }
        proxy.reset(cvsId);
    }

    @Override
    public ConcurrentHashMap<String, DeveloperOperation> getDeveloperOperationMap(String cvsId) {
        if (proxy==null){
            // Callers must handle a null map, because this is returned whenever no delegate
            // exists.
            return null ;
        }
       return proxy.getDeveloperOperationMap(cvsId);
    }

    @Override
    public void addAssistResponseListener(String cvsId, AssistResponseListener assistResponseListener) {
        if (proxy==null){
            // The listener is not kept anywhere when no delegate exists, so it will never be
            // called.
            return ;
        }
        proxy.addAssistResponseListener(cvsId,assistResponseListener);
    }
}
