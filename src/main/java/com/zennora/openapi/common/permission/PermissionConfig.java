package com.zennora.openapi.common.permission;

/**
 * 用来接入 sdk 的开发者提供标志，<br>
 * 告知是否允许授予权限并用敏感api访问敏感信息
 */

public class PermissionConfig {

	/** 是否强制视为已获得 IMEI 读取权限 */
	public static boolean enforceGetImei = false;

	/** 是否允许获取位置 */
	public static boolean couldGetLocation = true;

}
