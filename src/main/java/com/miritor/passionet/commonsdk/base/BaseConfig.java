/*
 * Loads typed configuration objects from XML assets with Simple XML. init reads base_config.xml
 * for the base URL, bearer token and release flag. It also parses the subclass-specific file,
 * copies those shared values onto the parsed object and registers it in a static list. getInstance
 * later looks objects up by exact class name.
 */
package com.miritor.passionet.commonsdk.base;

import android.content.Context;

import com.miritor.passionet.commonsdk.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class BaseConfig {

    /**
     * Each successful init appends an entry; calling it twice for one class adds two, and lookups
     * return the earlier one.
     */
    private static List<BaseConfig> sInstances = new ArrayList<>();

    protected String baseUrl;

    @SuppressWarnings("unused")
    public String bearer;

    @SuppressWarnings("unused")
    public boolean release;

    /**
     * Synchronized on BaseConfig. A missing asset or a parse error is only logged, and nothing is
     * registered for that class.
     */
    protected static synchronized <T extends BaseConfig> void init(Context context, Class<T> clazz, String fileName) {
        try {
            final Serializer source = new Persister();
            final InputStream isBase = context.getApplicationContext().getAssets().open("base_config.xml");
            final ConfigXml config = source.read(ConfigXml.class, isBase);
            final InputStream is = context.getApplicationContext().getAssets().open(fileName);
            final Serializer destination = new Persister();
            T obj = destination.read(clazz, is);
            // release true selects releaseBaseUrl; otherwise developmentBaseUrl is used.
            obj.baseUrl = config.releaseMode ? config.releaseBaseUrl : config.devBaseUrl;
            obj.bearer = config.bearerToken;
            obj.release = config.releaseMode;
            sInstances.add(obj);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public static <T extends BaseConfig> T getInstance(Class<T> clazz) {
        BaseConfig instance = null;
        try {
            for (BaseConfig baseConfig : sInstances) {
                if (baseConfig.getClass().getName().equals(clazz.getName())) {
                    instance = baseConfig;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            return null;
        }
        // With no exact match, this falls back to the first registered config of any type, or null
        // when none were registered.
        return instance != null ? (T) instance : !sInstances.isEmpty() ? (T) sInstances.get(0) : null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Every element is optional; an absent one leaves the field null, or false for the release
     * flag.
     */
    static final class ConfigXml {

        @Element(name = "developmentBaseUrl", required = false)
        String devBaseUrl;

        @Element(name = "releaseBaseUrl", required = false)
        String releaseBaseUrl;

        @Element(name = "bearer", required = false)
        String bearerToken;

        @Element(name = "release", required = false)
        boolean releaseMode;
    }
}
