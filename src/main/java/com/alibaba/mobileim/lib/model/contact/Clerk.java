/*
 * A plain holder for employee contact fields, with pack writing them to a JSON string and unpack
 * reading them back under keys that match the field names.
 */
package com.alibaba.mobileim.lib.model.contact;

import org.json.JSONException;
import org.json.JSONObject;

public class Clerk {
	public String empId; //员工id
	public String firstName; //员工名字
	public String lastName; //员工姓氏
	public String nickNameCn; //员工中文昵称
	public String email; //员工内部邮箱
	public String cellphone; //员工手机号
	public String extensionPhone; //员工内线电话或者座机号码
	public String location; //员工所在办公地
	public String depDesc; //员工部门名称
	public String jobDesc; //员工职务名称
	public String supervisorName; //员工直属主管名字
	
	/**
	 * firstName is never written. org.json drops a key whose value is null, so null fields are
	 * absent from the output. Returns null if building the JSON fails.
	 */
	public String pack(){
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("empId", empId);
			jsonObject.put("depDesc", depDesc);
			jsonObject.put("lastName", lastName);
			jsonObject.put("email", email);
			jsonObject.put("extensionPhone", extensionPhone);
			jsonObject.put("cellphone", cellphone);
			jsonObject.put("location", location);
			jsonObject.put("jobDesc", jobDesc);
			jsonObject.put("supervisorName", supervisorName);
			jsonObject.put("nickNameCn", nickNameCn);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Null input changes nothing. Invalid JSON fails in the constructor, before any field is
	 * assigned. optString turns a missing key into an empty string. firstName is never touched.
	 */
	public void unpack(String str) {
		if(str!=null){
			try {
				JSONObject jsonObject = new JSONObject(str);
				empId = jsonObject.optString("empId");
				depDesc = jsonObject.optString("depDesc");
				lastName = jsonObject.optString("lastName");
				email = jsonObject.optString("email");
				extensionPhone = jsonObject.optString("extensionPhone");
				cellphone = jsonObject.optString("cellphone");
				location = jsonObject.optString("location");
				jobDesc = jsonObject.optString("jobDesc");
				supervisorName = jsonObject.optString("supervisorName");
				nickNameCn = jsonObject.optString("nickNameCn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
