package com.le.config.client;

import com.le.config.client.bo.ConfigNodeInfo;
import com.le.config.client.resolver.impl.XmlConfigResolver;
import com.le.config.core.exception.ConfigException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 1: init from a node-info file. */
public class ConfigManagerInitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initReadsNodeInfoCreatesFoldersAndRefusesSecondInit() throws Exception {
        File info = new File(tmp.getRoot(), "node.xml");
        File base = new File(tmp.getRoot(), "deep/base");
        TestConfigs.write(info, "<configNodeInfo appName=\"shop\" mode=\"7\" baseFolder=\"" + base.getAbsolutePath() + "\">"
                + "<settings><setting key=\"remoteCheckInterval\">15</setting></settings></configNodeInfo>");

        ConfigManager.init(info.getPath());

        assertEquals("shop", ConfigManager.getAppName());
        assertTrue(new File(base, "shop").isDirectory());
        try {
            ConfigManager.init(info.getPath());
            fail("a second init must throw");
        } catch (ConfigException expected) {
        }

        // the resolver init reads the file with: an unknown mode becomes mixed, settings give the interval
        XmlConfigResolver<ConfigNodeInfo> resolver = new XmlConfigResolver<>();
        resolver.setTargetClass(ConfigNodeInfo.class);
        ConfigNodeInfo nodeInfo = resolver.resolve(info);
        assertTrue(nodeInfo.isMixedMode());
        assertEquals(0, nodeInfo.getMode());
        assertEquals(15, nodeInfo.getRemoteCheckInterval());
    }
}
