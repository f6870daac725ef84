package com.le.config.client;

import com.le.config.client.TestConfigs.Bar;
import com.le.config.client.TestConfigs.Baz;
import com.le.config.client.TestConfigs.Foo;
import com.le.config.client.resolver.impl.XmlConfigResolver;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 2-4 in local-only mode, started as an application does with -DconfigInfoFilePath. */
public class LocalConfigTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final TestConfigs.RecordingHandler handler = new TestConfigs.RecordingHandler();

    private static File appDir;

    public static class BazResolver extends XmlConfigResolver<Baz> {
        @Override
        public String getConfigName() {
            return "baz-by-class";
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(ConfigManager.ENV_CONFIG_INFO_FILE_PATH, TestConfigs.nodeInfo(tmp.getRoot(), 2, "").getPath());
        ConfigManager.registerRemoteEventHandler(handler);
        appDir = new File(tmp.getRoot(), "base/demo");
    }

    @Test
    public void getReadsTheConfigFileOnceAndPostProcesses() throws Exception {
        TestConfigs.write(new File(appDir, "Foo.xml"), "<foo name=\"alpha\" size=\"3\"/>");

        Foo foo = ConfigManager.get(Foo.class);

        assertEquals("alpha", foo.name);
        assertEquals(3, foo.size);
        assertTrue(foo.postProcessed);
        TestConfigs.write(new File(appDir, "Foo.xml"), "<foo name=\"beta\" size=\"4\"/>");
        assertSame(foo, ConfigManager.get(Foo.class));
    }

    @Test
    public void malformedFileGivesNullAndResolveEvent() throws Exception {
        TestConfigs.write(new File(appDir, "Bar.xml"), "<bar value=\"x\"");

        assertNull(ConfigManager.get(Bar.class));
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("xmlResolve:Bar.xml")));
    }

    @Test
    public void namedConfigsReadNameXml() throws Exception {
        TestConfigs.write(new File(appDir, "blue.xml"), "<foo name=\"blue\" size=\"1\"/>");
        TestConfigs.write(new File(appDir, "green.xml"), "<foo name=\"green\" size=\"2\"/>");

        assertEquals("blue", ConfigManager.get(Foo.class, "blue").name);
        assertEquals("green", ConfigManager.getByName(Foo.class, "green").name);
        assertSame(ConfigManager.getByName(Foo.class, "blue"), ConfigManager.get(Foo.class, "blue"));
    }

    @Test
    public void registeredResolverIsUsed() throws Exception {
        TestConfigs.write(new File(appDir, "baz-by-class.xml"), "<baz value=\"by class\"/>");

        ConfigManager.registerResolverClass(Baz.class, BazResolver.class);

        assertEquals("by class", ConfigManager.get(Baz.class).value);
    }
}
