/*
 * Holds the UI kit's configuration values, bound from the elements of uikit_config.xml through
 * Simple XML annotations. init hands this class and the file name to BaseConfig, and getInstance
 * asks BaseConfig for the UiKitConfig instance, so init has to run first.
 */
package com.netease.nim.uikit;

import android.content.Context;

import com.miritor.passionet.commonsdk.base.BaseConfig;

import org.simpleframework.xml.Element;

public class UiKitConfig extends BaseConfig {
    /**
     * Every field is marked required = false, so a missing element in the XML leaves that field
     * null instead of failing deserialization.
     */
    @Element(name = "favoritePersonal",required = false)
    public String    favoritePersonal;
    @Element(name = "favoriteTeam",required = false)
    public String      favoriteTeam;
    @Element(name = "favoriteDelete",required = false)
    public String      favoriteDelete;
    @Element(name = "favoriteQueryAll",required = false)
    public String      favoriteQueryAll;
    @Element(name = "favoriteQueryPersonal",required = false)
    public String      favoriteQueryPersonal;
    @Element(name = "favoriteQueryTeam",required = false)
    public String      favoriteQueryTeam;
    @Element(name = "forwardPersonalFavorite",required = false)
    public String      forwardPersonalFavorite;
    @Element(name = "forwardTeamFavorite",required = false)
    public String      forwardTeamFavorite;
    @Element(name = "htmlParse",required = false)
    public String      htmlParse;
    @Element(name = "snapchat",required = false)
    public String      snapchat;
    @Element(name = "snapchatPK",required = false)
    public String      snapchatPK;
    @Element(name = "distribute",required = false)
    public String      distribute;

    /**
     * Name of the XML file that init passes to BaseConfig.
     */
    private static final String UIKIT_CONFIG = "uikit_config.xml";

    /**
     * Synchronized so concurrent callers cannot run BaseConfig.init for this class at the same
     * time; UiKitClient.init calls it before any other setup.
     */
    public static synchronized void init( Context context ) {
        init( context , UiKitConfig.class , UIKIT_CONFIG );
    }

    public static UiKitConfig getInstance() {
            return getInstance( UiKitConfig.class );
    }
}
