/*
 * The view side of HTML parsing, which gets the parsed content on server status 0 and a
 * status-error callback otherwise.
 */
package com.netease.nim.uikit.common.htmlParse.callback;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;

public interface HtmlParseCallBack extends BaseView {

    void getHtmlParseContent(HtmlParseRes htmlParseRes);

    void getHtmlParseContentStatusError();
}
