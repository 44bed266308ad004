package com.ali.user.mobile.rpc;

import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.http.HttpCaller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * It is used to handle http wrapper of a rpc service.
 *
 * {@link InvocationHandler#invoke(Object, Method, Object[])}
 */
public abstract class RpcInvocationHandler implements InvocationHandler {
	protected Class<?> mClass;

	protected RpcInvoker mRpcInvoker;

	/**
	 * the config used for the rpc calls
	 */
	protected RpcConfig mRpcConfig;

	/**
	 * A constructor.
	 * @param c Rpc class.
	 * @param rpcConfig Config of the rpc.
	 * @param rpcInvoker Caller of a rpc.
	 */
	public RpcInvocationHandler(Class<?> c, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
		mClass = c;
		mRpcInvoker = rpcInvoker;
		this.mRpcConfig = rpcConfig;
	}

	public HttpCaller getTransport(Method method, Object args) {
		return new HttpCaller(mRpcConfig, method, args);
	}

	//获取用dns 的config
	public HttpCaller getDNSTransport(Method method, Object args) {
		// same config, but the url's domain is replaced by the resolved ip
		RpcConfig newPrcConfig = new RpcConfig() {
			// Evaluated on every call, so the URL follows the environment's current domain and IP
			// instead of those at creation. Every occurrence of the domain is replaced; a URL
			// without it is returned unchanged.
			@Override
			public String getUrl() {
				String oldUrl = mRpcConfig.getUrl();
				String curEnvDomain = LoginDNS.getCurrentEnvDomain();
				String curEnvIp  = LoginDNS.getCurrentEnvIp();
				return oldUrl.replace(curEnvDomain,curEnvIp);
			}

			// Only the URL differs; transport and handler creation come from the original config.
			@Override
			public Transport getHttpTransport() {
				return mRpcConfig.getHttpTransport();
			}

			@Override
			public InvocationHandler getInvocationHandler(Class<?> rpc, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
				return mRpcConfig.getInvocationHandler(rpc,rpcConfig,rpcInvoker);
			}
		};

		return new HttpCaller(newPrcConfig, method, args);
	}

	/**
	 * Each proxied call goes to the invoker, which gets this handler to obtain serializers and
	 * transports.
	 */
	@Override
	public Object invoke(Object o, Method method, Object[] params) throws Throwable {
		return mRpcInvoker.invoke(this, o, mClass, method, params);
	}

	public abstract Deserializer getDeserializer(Type returnType, String data);

	public abstract Serializer getSerializer(int id, String method, Object param);

}
