package com.miritor.passionet.commonsdk.base;

/*
*不作强行约束
* 对应{@link BasePresenter}
* */
public interface BaseView {

}
