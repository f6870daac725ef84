package com.le.config.example;

import com.le.config.client.ConfigManager;
import com.le.config.client.handler.DefaultRemoteEventHandler;
import com.le.config.client.handler.HandlerContext;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Example application: starts the config client from a node-info file, prints one config object,
 * and prints it again each time the config node changes it.
 */
public class GreetingExample {

    /** Read from Greeting.xml: the simple class name names the file. */
    @Root
    public static class Greeting {
        @Attribute
        private String text;
        @Attribute
        private String to;

        @Override
        public String toString() {
            return text + ", " + to + "!";
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ConfigManager.init(args.length > 0 ? args[0] : "example/config-node-info.xml");
        ConfigManager.registerRemoteEventHandler(new DefaultRemoteEventHandler() {
            @Override
            public void onConfigChanged(HandlerContext context, Object objConfig, Class<?> targetClazz) {
                System.out.println("changed: " + objConfig);
            }
        });
        System.out.println("loaded: " + ConfigManager.get(Greeting.class));
        // the monitor's threads are daemons: keep the application running
        Thread.currentThread().join();
    }
}
