/*
 * Serializable result of a package lookup, holding a success flag, a list of LogisticsPackageDTO,
 * a result code string and a runTime value.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.io.Serializable;
import java.util.List;

public class OrderLogisticsInfo implements Serializable   {

	/**
	 * success starts false and runTime starts at 0, so an instance that was never filled in reads
	 * as failed, with a null packages list and a null result code.
	 */
	private boolean success = false;

	private List<LogisticsPackageDTO> packages;
        
        // 错误码
      	private String resultCode;
      	  	
      	private long runTime;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<LogisticsPackageDTO> getPackages() {
		return packages;
	}

	public void setPackages(List<LogisticsPackageDTO> packages) {
		this.packages = packages;
	}

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }
}
