/*
 * Wraps the security SDK's data encryption in string and byte-array helpers, and each helper
 * returns null on bad input or on failure. The keyed Put and Get pairs take the key from a
 * DataContext: its extData bytes if set, otherwise an app key looked up by index in the static
 * data store. They then encrypt or decrypt with the static encrypt component. EncryptData and
 * DecryptData skip the lookup and use a key the caller supplies. The one-argument Put and Get
 * pairs use the dynamic encrypt component with no key at all. Every call fetches its components
 * again through SecurityGuardManager, using the stored context.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.taobao.securityjni.tools.DataContext;

@Deprecated
public class UtilWX {
	/**
	 * Passed to SecurityGuardManager.getInstance on every call; it is stored as given and never
	 * checked for null here.
	 */
	private ContextWrapper context;
	public UtilWX(ContextWrapper context){
		super();
		this.context = context;
	}
	/**
	 * Encrypts text under a key chosen by dataContext. Null or empty text, or a null dataContext,
	 * returns null before the SDK is touched; a missing component, a null key or a SecException
	 * also gives null.
	 */
	public String Put(String sData, DataContext dataContext) {
		
		if (null == sData) {
			return null;
		}
		int nDataLen = sData.length();
		if (nDataLen <= 0 || null == dataContext) {
			return null;
		}
		
		try {
			IStaticDataStoreComponent saComp = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
			if (null != saComp) {
				String Key = null;
				// extData takes priority over index: when set, its bytes are decoded with the
				// platform default charset into the key, and no store lookup happens.
				if (null != dataContext.extData) {
					Key = new String(dataContext.extData);
				} else {
					// A negative index is clamped to 0, so a DataContext from the no-argument
					// constructor (index -1) reads the app key at index 0, while an index of 3
					// stays 3.
					int index = (dataContext.index < 0) ? 0 : dataContext.index;
					Key = saComp.getAppKeyByIndex(index, "");
				}
				
				// If the store finds no key, this branch is skipped and the method falls through
				// to return null.
				if(null != Key) {
					IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
					if (null != staticeEncryComp) {
						// Get(String, DataContext) reverses this with staticSafeDecrypt, the same
						// constant 16 and the same key resolution, so both sides need equivalent
						// DataContexts.
						return staticeEncryComp.staticSafeEncrypt(16, Key, sData, "");
					}
				}
			}

		} catch (SecException e) {
			e.printStackTrace();
		}
			
		return null;
	}
	
	/**
	 * Reverses Put(String, DataContext) with the same guards and key resolution, then
	 * staticSafeDecrypt. A null result can mean bad input, no key, no component or a failed
	 * decrypt, and the caller cannot tell which.
	 */
	public String Get(String data, DataContext dataContext) {
		
		if (null == data) {
			return null;
		}
		int nDataLen = data.length();
		if (nDataLen <= 0 || null == dataContext) {
			return null;
		}
		
		try {
			IStaticDataStoreComponent saComp = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
			if (null != saComp) {
				String Key = null;
				if (null != dataContext.extData) {
					Key = new String(dataContext.extData);
				} else {
					int index = (dataContext.index < 0) ? 0 : dataContext.index;
					Key = saComp.getAppKeyByIndex(index, "");
				}
				
				if(null != Key) {
					IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
					if (null != staticeEncryComp) {
						return staticeEncryComp.staticSafeDecrypt(16, Key, data, "");
					}
				}
				
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Byte-array form of Put(String, DataContext) through staticBinarySafeEncrypt; a zero-length
	 * array returns null, just as null does.
	 */
	public byte[] Put(byte[] Data, DataContext DataContext) {
		
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length;
		if (nDataLen <= 0 || null == DataContext) {
			return null;
		}
		
		try {
			IStaticDataStoreComponent saComp = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
			if (null != saComp) {
				String Key = null;
				if (null != DataContext.extData) {
					Key = new String(DataContext.extData);
				} else {
					int index = (DataContext.index < 0) ? 0 : DataContext.index;
					Key = saComp.getAppKeyByIndex(index, "");
				}
				
				if(null != Key) {
					IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
					if (null != staticeEncryComp) {
						return staticeEncryComp.staticBinarySafeEncrypt(16, Key, Data, "");
					}
				}
			}

		} catch (SecException e) {
			e.printStackTrace();
		}
			
		return null;
	}
	
	/**
	 * Reverses Put(byte[], DataContext) with staticBinarySafeDecrypt under the same
	 * extData-or-index key rules.
	 */
	public byte[] Get(byte[] Data, DataContext DataContext) {
		
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length;
		if (nDataLen <= 0 || null == DataContext) {
			return null;
		}
		try {
			IStaticDataStoreComponent saComp = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
			if (null != saComp) {
				String Key = null;
				if (null != DataContext.extData) {
					Key = new String(DataContext.extData);
				} else {
					int index = (DataContext.index < 0) ? 0 : DataContext.index;
					Key = saComp.getAppKeyByIndex(index, "");
				}
				
				if(null != Key) {
					IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
					if (null != staticeEncryComp) {
						return staticeEncryComp.staticBinarySafeDecrypt(16, Key, Data, "");
					}
				}
				
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The caller supplies the key, so the key store is skipped. The text is encrypted and returned
	 * as text by the static encrypt component.
	 */
	public String EncryptData(String strSrc, String strKey) {
		
		// Both the source and the key must be non-null and non-empty; the DataContext methods, by
		// contrast, only check a resolved key for null.
		if(null == strSrc || strSrc.length() <= 0 || null == strKey || strKey.length() <= 0) {
			return null;
		}
		
		try {
			IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
			if (null != staticeEncryComp) {
				return staticeEncryComp.staticSafeEncrypt(16, strKey, strSrc, "");
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Mirrors EncryptData(String, String). The text is passed to the static encrypt component
	 * for decrypting.
	 */
	public String DecryptData(String strSrc, String strKey) {
		
		if(null == strSrc || strSrc.length() <= 0 || null == strKey || strKey.length() <= 0 ) {
			return null;
		}
		
		try {
			IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
			if (null != staticeEncryComp) {
				return staticeEncryComp.staticSafeDecrypt(16, strKey, strSrc, "");
			}
		} catch (SecException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * The key bytes become a String in the platform default charset before the call, the same
	 * conversion extData gets in a DataContext, so equal bytes give equal keys on both paths.
	 */
	public byte[] EncryptData(byte[] DataSrc, byte[] Key) {
		
		if( null == DataSrc || DataSrc.length <= 0 ||
			null == Key || Key.length <= 0 ) {
			return null;
		}
		
		try {
			IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
			if (null != staticeEncryComp) {
				return staticeEncryComp.staticBinarySafeEncrypt(16, new String(Key), DataSrc, "");
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Inverse of EncryptData(byte[], byte[]); the same key bytes must be supplied for the data to
	 * decrypt.
	 */
	public byte[] DecryptData(byte[] DataSrc, byte[] Key) {
		
		if( null == DataSrc || DataSrc.length <= 0 ||
			null == Key || Key.length <= 0 ) {
			return null;
		}
		
		try {
			IStaticDataEncryptComponent staticeEncryComp = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp();
			if (null != staticeEncryComp) {
				return staticeEncryComp.staticBinarySafeDecrypt(16, new String(Key), DataSrc, "");
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Encrypts with the dynamic encrypt component, with no key or DataContext involved, so its
	 * output pairs only with Get(String).
	 */
	public String Put(String Data) {
		
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length();
		if (nDataLen <= 0) {
			return null;
		}
		
		try {
			IDynamicDataEncryptComponent dynamicDataEncComp = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp();
			if (dynamicDataEncComp != null) {
				return dynamicDataEncComp.dynamicEncrypt(Data);
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String Get(String Data) {
		
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length();
		if (nDataLen <= 0) {
			return null;
		}
		
		try {
			IDynamicDataEncryptComponent dynamicDataEncComp = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp();
			if (dynamicDataEncComp != null) {
				return dynamicDataEncComp.dynamicDecrypt(Data);
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The bytes are decoded to a String in the default charset, encrypted, then re-encoded with
	 * getBytes; a null or empty result is turned into null rather than a zero-length array.
	 */
	public byte[] Put(byte[] Data) {
		
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length;
		if (nDataLen <= 0) {
			return null;
		}
		
		try {
			IDynamicDataEncryptComponent dynamicDataEncComp = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp();
			if (dynamicDataEncComp != null) {
				String ret = dynamicDataEncComp.dynamicEncrypt(new String(Data));
				if(ret != null && ret.length() > 0) {
					return ret.getBytes();
				}
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Mirrors Put(byte[]): decodes in the default charset, calls dynamicDecrypt, re-encodes, and
	 * maps an empty result to null.
	 */
	public byte[] Get(byte[] Data) {
		if (null == Data) {
			return null;
		}
		int nDataLen = Data.length;
		if (nDataLen <= 0) {
			return null;
		}
		
		try {
			IDynamicDataEncryptComponent dynamicDataEncComp = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp();
			if (dynamicDataEncComp != null) {
				String ret = dynamicDataEncComp.dynamicDecrypt(new String(Data));
				if(ret != null && ret.length() > 0) {
					return ret.getBytes();
				}
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
