// Stand-in for the project's UI kit class com.netease.nim.uikit.data.UikitLink: the link a shared post carries (title, icon, url), as JSON in a topic message.
package com.netease.nim.uikit.data;

public class UikitLink {

    public String title;
    public String icon;
    public String url;
}
