/*
 * Loads typed configuration objects for an application and caches them per class and optional
 * qualifier. A node-info XML file must be resolved first, named either by a system property or by
 * a call to init. That file decides whether configs are downloaded from a remote Hessian service,
 * where local copies live, and whether local files may serve as a fallback. The static methods
 * delegate to one eagerly built singleton: get and getByName look in configMap, and on a miss
 * loadConfig picks a resolver, tries the remote download, saves a changed remote copy to disk, and
 * otherwise reads the local file. Remote failures go to a proxied event handler, and in remote
 * mode a daemon scheduler runs a RemoteMonitor on a fixed delay.
 */
package com.le.config.client;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.le.config.client.bo.ConfigEntry;
import com.le.config.client.bo.ConfigNodeInfo;
import com.le.config.client.bo.RemoteServer;
import com.le.config.client.handler.DefaultRemoteEventHandler;
import com.le.config.client.handler.HandlerContext;
import com.le.config.client.handler.IRemoteEventHandler;
import com.le.config.client.handler.RemoteEventHandlerProxyFactory;
import com.le.config.client.monitor.RemoteMonitor;
import com.le.config.client.protocol.DataDownloadServiceProxy;
import com.le.config.client.resolver.ConfigResolver;
import com.le.config.client.resolver.impl.FileNameDefineXmlConfigResolver;
import com.le.config.client.resolver.impl.XmlConfigResolver;
import com.le.config.client.util.ConfigDescUtil;
import com.le.config.client.util.ConfigLogger;
import com.le.config.client.util.DaemonThreadFactory;
import com.le.config.client.util.FileUtil;
import com.le.config.core.exception.ConfigException;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.core.util.Md5Util;
import com.le.config.rpc.service.client.IDataDownloadService;
import com.le.config.rpc.vo.ConfigDesc;
import com.le.config.rpc.vo.request.ConfigDownloadRequest;
import com.le.config.rpc.vo.response.BaseResponse;
import com.le.config.rpc.vo.response.ConfigDownloadResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConfigManager {
	
	/**
	 * Name of the system property read by the constructor; when it is set, the singleton
	 * initializes itself at class load and a later init call throws.
	 */
	public static final String ENV_CONFIG_INFO_FILE_PATH = "configInfoFilePath";
	
	/**
	 * Built when the class loads, so the constructor's system-property check runs before any
	 * static method body.
	 */
	private static ConfigManager manager = new ConfigManager();
	
	/**
	 * Keyed by class name, plus "-" and the qualifier's toString when one is given; it also holds
	 * failed loads, because loadConfig returns an entry even when its config object is null.
	 */
	private final Map<String,ConfigEntry> configMap = new ConcurrentHashMap<String,ConfigEntry>();
	/**
	 * Keyed by class name, or class name plus "_" and the qualifier, which is the form getResolver
	 * looks up when a qualifier is given.
	 */
	private final Map<String,ConfigResolver> resolverMap = new ConcurrentHashMap<String,ConfigResolver>();

	
	/**
	 * Volatile because initConfigInfo and getAppName read it outside any lock; a non-null value
	 * marks a successful init.
	 */
	private volatile ConfigNodeInfo configNodeInfo;
	
	/**
	 * Kept, together with configInfoResolver, so resolverConfigInfo can reparse the same node-info
	 * file after init.
	 */
	private File configFile;

	private ConfigResolver<ConfigNodeInfo> configInfoResolver;
	
	private ScheduledExecutorService scheduler;
	
	private IDataDownloadService dataDownloadService;
	private IRemoteEventHandler remoteEventHandler;
	
	
	private ConfigManager(){
		String fileName = System.getProperty(ENV_CONFIG_INFO_FILE_PATH);
		if(fileName != null){
			initConfigInfo(fileName);
		}
		ConfigLogger.info("ConfigManager Constructor");
	}
	
	public static void init(String fileName){
		manager.initConfigInfo(fileName);
	}
	
	/**
	 * Relies on the scheduler created by a successful init; before that the field is null.
	 */
	public static void shutdownMonitor(){
		manager.scheduler.shutdownNow();
	}
	
	/**
	 * The resolver class is instantiated once through its no-arg constructor; if that fails the
	 * error is only logged, and lookups for the class fall back to a default resolver.
	 */
	public static void registerResolverClass(Class<?> targetClass,Class<? extends ConfigResolver> resolverClazz){
		manager.addResolverClass(targetClass.getName(), resolverClazz);
		ConfigLogger.info("registerResolverClass|"+targetClass.getName()+"|"+resolverClazz.getName());
	}
	
	public static void registerResolver(Class<?> targetClass,ConfigResolver<?> resolver){
		manager.addResolver(targetClass.getName(), resolver);
		ConfigLogger.info("registerResolverClass|"+targetClass.getName()+"|"+resolver.getClass().getName());
	}
	
	public static <T> T get(Class<T> clazz){
		return get(clazz,null);
	}
	
	/**
	 * The qualifier selects a separate cache slot; for example class com.x.Foo with "a" is cached
	 * under "com.x.Foo-a", apart from plain "com.x.Foo".
	 */
	public static <T> T get(Class<T> clazz,Object additional){
		ConfigEntry<T> entry =  manager.getConfig(clazz,additional);
		return entry == null? null : entry.getConfigObj();
	}
	
	/**
	 * Registers a FileNameDefineXmlConfigResolver under "className_configName" unless one is
	 * already there, then loads with configName as the qualifier, so each name gets its own cached
	 * entry.
	 */
	public static <T> T getByName(Class<T> clazz,String configName){
		ConfigEntry<T> entry = manager.getConfigByName(clazz, configName);
		return null == entry? null : entry.getConfigObj();
	}
	
	
	public static String getAppName(){
		ConfigNodeInfo info = manager.configNodeInfo;
		return null != info? info.getAppName() : null;
	}
	
	/**
	 * Null is ignored and the current handler stays; a non-null handler is wrapped by the proxy
	 * factory, just like the default one.
	 */
	public static void registerRemoteEventHandler(IRemoteEventHandler remoteEventHandler){
		if(null != remoteEventHandler){
			manager.setRemoteEventHandler(RemoteEventHandlerProxyFactory.create(remoteEventHandler));
		}
		
	}
	
	
	public ConfigNodeInfo resolverConfigInfo(){
		return configInfoResolver.resolve(configFile);
	}
	
	/**
	 * Throws when already initialized, but a thread that loses the race inside the lock returns
	 * quietly. If the file does not resolve, configNodeInfo stays null, no monitor starts and init
	 * can be called again.
	 */
	private void initConfigInfo(String fileName){
		if(null != configNodeInfo){
			throw new ConfigException("ConfigManager has init");
		}
		
		synchronized (ConfigManager.class) {
			if(null != configNodeInfo){//double check
				return;
			}
			this.configInfoResolver = new XmlConfigResolver<ConfigNodeInfo>();
			configInfoResolver.setTargetClass(ConfigNodeInfo.class);
			this.configFile = new File(fileName);
			this.configNodeInfo = resolverConfigInfo();
			if(null == configNodeInfo){
				ConfigLogger.error("base config-manager-info resolve fail");
				return;
			}
			// Set to the default handler on every successful init, replacing any handler
			// registered before it.
			this.remoteEventHandler = RemoteEventHandlerProxyFactory.create(new DefaultRemoteEventHandler());
			startMonitor();
			ConfigLogger.info("ConfigManager initConfigInfo");
		}
	}

	private void startMonitor(){
		this.scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("configManager"));
		RemoteServer rs = configNodeInfo.getRemoteServer();
		String appName = configNodeInfo.getAppName();
		// Without remote mode the scheduler is created but nothing is scheduled and
		// dataDownloadService stays null; loadConfig uses the service only when remote mode is on.
		if(configNodeInfo.isRemoteEnable()){
			this.dataDownloadService = new DataDownloadServiceProxy(rs.getUrl(),
					appName, rs.getToken(), rs.getReadTimeout(), rs.getConnectTimeout());
			// The interval is in seconds and also serves as the initial delay, so the first check
			// runs one interval after init.
			scheduler.scheduleWithFixedDelay(new RemoteMonitor(this), configNodeInfo.getRemoteCheckInterval(), configNodeInfo.getRemoteCheckInterval(),TimeUnit.SECONDS);
		}
	}
	
	private void addResolverClass(String key,Class<? extends ConfigResolver> resolverClass){
		try {
			resolverMap.put(key, resolverClass.newInstance());
		} catch (Exception e) {
			ConfigLogger.error(e.getMessage(), e);
		}
	}
	
	private void addResolver(String key,ConfigResolver<?> resolver){
		resolverMap.put(key, resolver);
	}
	
	
	
	private <T> ConfigEntry<T> getConfig(Class<T> clazz,Object additional){
		String key = clazz.getName();
		if(null != additional){
			key = key +"-"+ additional.toString();
		}
		ConfigEntry<?> configEntry = configMap.get(key);
		if (configEntry == null) {
        	// Locking on the interned key means concurrent first loads of one key run loadConfig
        	// once, while different keys load in parallel; the second lookup inside the lock
        	// catches a load that finished while this thread waited.
        	synchronized (key.intern()) {
                configEntry = configMap.get(key);
                if (configEntry == null) {
                	configEntry = loadConfig(clazz,additional);
                    if (configEntry != null) {
                    	configMap.put(key, configEntry);
                    }
                }
            }
        } 
		
    	return (ConfigEntry<T>) configEntry;
	}
	
	private <T> ConfigEntry<T> getConfigByName(Class<T> clazz,String configName){
		String key = clazz.getName()+"_"+configName;
		if(!resolverMap.containsKey(key)){
			this.addResolver(key, new FileNameDefineXmlConfigResolver<T>());
		}
		return getConfig(clazz, configName);
	}
	
	private <T> ConfigResolver<T> getResolver(Class<T> clazz){
		return getResolver(clazz,null);
	}
	
	/**
	 * Never returns null. With no registered resolver, a qualifier yields a new
	 * FileNameDefineXmlConfigResolver and no qualifier yields a new XmlConfigResolver; neither
	 * default is stored in resolverMap.
	 */
	private <T> ConfigResolver<T> getResolver(Class<T> clazz,Object additional){
  
		String key = clazz.getName();
		
        if (null != additional) {
        	key = key+"_"+additional.toString();
		}
        
        ConfigResolver<?> resolver = resolverMap.get(key);
    	if (resolver == null) {
    		 if (null != additional) {
    			 resolver = new FileNameDefineXmlConfigResolver<T>();
			}else{
				resolver = new XmlConfigResolver<T>();
			}
        } 
    	return (ConfigResolver<T>) resolver;
	}
	
	private <T> ConfigResolver<T> getResolver(String key){
        ConfigResolver<?> resolver = resolverMap.get(key);
    	if (resolver == null) {
    		resolver = new XmlConfigResolver<T>();
        } 
    	return (ConfigResolver<T>) resolver;
	}
	
	private <T> ConfigEntry<? extends T> loadConfig(Class<T> clazz,Object additional) {
		
		// Loading requires a successful init; until then every get throws here.
		if (configNodeInfo == null ) {
			throw new RuntimeException("ConfigInfo load fail");
		}
		
		ConfigResolver<T> resolver = getResolver(clazz,additional);
		if(resolver == null){
			return null;
		}
		// These setters change the resolver instance itself, which is shared across loads when it
		// came from resolverMap.
		resolver.setTargetClass(clazz);
		resolver.setAdditional(additional);
		
		String appName = configNodeInfo.getAppName();
		// The resolver derives the file name after the target class and qualifier are set; the
		// same name is used for the remote request and for the local fallback under the app
		// directory.
		String fileName = resolver.findFileName();
		
		ConfigDesc configDesc = null;
		T config = null;
		
		if(configNodeInfo.isRemoteEnable()){
			ConfigDownloadRequest configDownloadRequest = new ConfigDownloadRequest(appName, fileName);
			BaseResponse<ConfigDownloadResult> response = null;
			// Each failure type goes to its own handler callback and is then logged. The response
			// stays null, so the flow continues to the local fallback.
			try {
				response = this.dataDownloadService.download(configDownloadRequest);
			}catch(HessianRuntimeException exception){
				HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
				this.remoteEventHandler.onRemoteException(handlerContext, exception);
				ConfigLogger.error("download remote config fail|"+clazz.getName()+"|"+fileName,exception);
			}catch(HessianConnectionException hessianConnectionException){
				HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
				this.remoteEventHandler.onConnectException(handlerContext, hessianConnectionException);
				ConfigLogger.error("download remote config fail|"+clazz.getName()+"|"+fileName,hessianConnectionException);
			}catch (RpcAuthException rpcAuthException){
				HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
				this.remoteEventHandler.onAuthException(handlerContext, rpcAuthException);
				ConfigLogger.error("download remote config fail|"+clazz.getName()+"|"+fileName,rpcAuthException);
			}catch (Throwable throwable) {
				HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
				this.remoteEventHandler.onUnknownException(handlerContext, throwable);
				ConfigLogger.error("download remote config fail|"+clazz.getName()+"|"+fileName,throwable);
			}
			if(null != response){
				ConfigDownloadResult result = response.getData();
				// An error response or missing data counts as a miss and leaves config null.
				if(!response.isError() && null != result){
					configDesc= result.getConfigDesc();
					String content = result.getContent();
					try {
						config = resolver.resolve(content);
					}catch (Exception exception) {
						HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
						this.remoteEventHandler.onXmlResolveException(handlerContext,exception );
						ConfigLogger.warn(exception.getMessage(),exception);
					}
					// A copy is saved only when the content parsed, so an unparsable download
					// never overwrites the local file.
					if(null != config){
						boolean needLocalSave = true;
						try {
							File localConfigFile = ConfigDescUtil.getFile(configDesc,configNodeInfo.getBaseDir());
							
							if(localConfigFile.exists()){
								String localMd5 = Md5Util.md5(localConfigFile);
								// Matching checksums mean the stored file already holds this
								// content, so the write is skipped.
								if(configDesc.getMd5().equals(localMd5)){
									needLocalSave = false;
								}
							}
							if(needLocalSave){
								// The content is written to a temp file first, then the old file
								// is deleted and the temp file renamed into place, so the partial
								// write lands in the temp file rather than the target.
								File tmpFile = ConfigDescUtil.geneFileTmp(configDesc,configNodeInfo.getBaseDir());
								FileUtil.writeStrToFile(result.getContent(), tmpFile);
								localConfigFile = ConfigDescUtil.getFile(configDesc,configNodeInfo.getBaseDir());
								localConfigFile.delete();
								tmpFile.renameTo(localConfigFile);
							}
						} catch (IOException e) {
							HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
							this.remoteEventHandler.onIOException(handlerContext, e);
							ConfigLogger.warn(e.getMessage(), e);
						}catch (SecurityException e) {
							HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
							this.remoteEventHandler.onSecurityException(handlerContext, e);
							ConfigLogger.warn(e.getMessage(), e);
						}
					}
				}else {
					ConfigLogger.error("download remote config miss|"+clazz.getName()+"|"+fileName);
				}
			}
		}
		
		// The local fallback runs when remote mode is off, the download failed or parsing failed,
		// unless remote-only mode forbids it; its description then replaces any remote one.
		if( null == config && !configNodeInfo.isRemoteOnlyMode()){
			File localConfigFile = new File(configNodeInfo.getAppDir(),fileName);
			if(localConfigFile.exists()){
				configDesc = ConfigDescUtil.build(localConfigFile, appName);
				try {
					config = resolver.resolve(localConfigFile);
				}catch (Exception exception) {
					HandlerContext handlerContext = new HandlerContext(configNodeInfo, fileName);
					this.remoteEventHandler.onXmlResolveException(handlerContext, exception);
					ConfigLogger.warn(exception.getMessage(),exception);
				}
			}
		}
		
        if (config != null) {
			ConfigLogger.info("load config success|"+clazz.getName()+"|"+fileName);
		}else {
			ConfigLogger.error("load config fail|"+clazz.getName()+"|"+fileName);
		}
        
        // Always a non-null entry, even when config is null, so getConfig caches the failure and
        // will not load this key again itself.
        return new ConfigEntry<T>(configDesc,resolver,config);
	}
	
	
	public File getConfigFile() {
		return configFile;
	}

	public IRemoteEventHandler getRemoteEventHandler() {
		return remoteEventHandler;
	}

	public void setRemoteEventHandler(IRemoteEventHandler remoteEventHandler) {
		this.remoteEventHandler = remoteEventHandler;
	}

	public ConfigNodeInfo getConfigNodeInfo() {
		return configNodeInfo;
	}

	public IDataDownloadService getDataDownloadService() {
		return dataDownloadService;
	}

	/**
	 * Returns the live cache map, not a copy, so changes made through it affect later gets.
	 */
	public Map<String, ConfigEntry> getConfigMap() {
		return configMap;
	}

}
