/*
 * Servlet listener that starts ConfigManager from a config-node file when the web app starts, and
 * stops its monitor when the app shuts down.
 */
package com.le.config.client.web;

import com.le.config.client.ConfigManager;
import com.le.config.client.util.ConfigLogger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

public class ConfigWebListener implements ServletContextListener {
	
	private static final String INIT_PARAM = "configInfoFilePath";
	
	
	private static final String DEFAULT_CONFIG_FILE_PATH = "/WEB-INF/config-node-info.xml";
	
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		String configFilePath = context.getInitParameter(INIT_PARAM);
		// A missing or whitespace-only init parameter falls back to /WEB-INF/config-node-info.xml.
		if(StringUtils.isBlank(configFilePath)) {
			configFilePath = DEFAULT_CONFIG_FILE_PATH;
		}
		// The path is trimmed and then converted to a filesystem path with getRealPath before it
		// is handed to ConfigManager.
		ConfigManager.init(context.getRealPath(configFilePath.trim()));
		
		ConfigLogger.info("ConfigWebListener init");
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		ConfigManager.shutdownMonitor();
		
		ConfigLogger.info("ConfigWebListener destory");
	}

}
