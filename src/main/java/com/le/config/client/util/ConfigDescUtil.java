/*
 * Builds ConfigDesc records (app name, file name, MD5 digest) for local config files, and maps a
 * ConfigDesc back to paths laid out as baseDir/appName/configName. Temporary and backup files for
 * the same config get a millisecond timestamp suffix.
 */
package com.le.config.client.util;

import com.le.config.client.bo.ConfigNodeInfo;
import com.le.config.core.util.Md5Util;
import com.le.config.rpc.vo.ConfigDesc;

import java.io.File;

public class ConfigDescUtil {
	
	public static ConfigDesc build(String fileName, ConfigNodeInfo configNodeInfo) {
		// fileName is resolved against the node's app directory.
		File file = new File(configNodeInfo.getAppDir(), fileName);
		return build(file, configNodeInfo.getAppName());
	}

	public static ConfigDesc build(File file, String appName) {
		// A missing file yields null rather than an exception, so callers must check for null.
		if(!file.exists()) {
			return null;
		}
		String md5 = Md5Util.md5(file);
		// The stored name is file.getName(), the last path segment only, not the fileName passed
		// to the other overload.
		return new ConfigDesc(appName, file.getName(), md5);
	}

	/**
	 * Throws IllegalArgumentException for null, "..", or a name containing '/', '\\' or NUL.
	 */
	private static String checkName(String name) {
		if(name == null || "..".equals(name) || name.indexOf('/') >= 0
				|| name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
			throw new IllegalArgumentException("invalid path name: " + name);
		}
		return name;
	}

	private static File getDir(ConfigDesc configDesc, File baseDir) {
		return new File(baseDir, checkName(configDesc.getAppName()));
	}
	
	public static File getFile(ConfigDesc configDesc, File baseDir) {
		return new File(getDir(configDesc, baseDir), checkName(configDesc.getConfigName()));
	}

	public static File geneFileTmp(ConfigDesc configDesc, File baseDir) {
		// For app "a" and config "db.properties" this gives baseDir/a/db.properties.tmp.<millis>.
		return new File(getDir(configDesc, baseDir), checkName(configDesc.getConfigName()) + ".tmp." + System.currentTimeMillis());
	}

	public static File geneFileBak(ConfigDesc configDesc, File baseDir) {
		File bakDir = new File(getDir(configDesc, baseDir), ".bak");
		if(!bakDir.exists()) {
			boolean isSuccess = bakDir.mkdirs();
			// A failed mkdirs is only logged, and the path inside .bak is still returned.
			if(!isSuccess) {
				//创建失败，流程应该如何走？
				ConfigLogger.error("create bakDir error. bakDir:"+bakDir.getAbsolutePath());
			}
		}
		// For example, baseDir/a/.bak/db.properties.<millis>.
		return new File(bakDir, checkName(configDesc.getConfigName()) + "." + System.currentTimeMillis());
	}
}
