package com.framework.pay;

import java.util.ArrayList;

/**
 * Subclasses must implement the abstract methods. The others default to no-ops. onSuccess receives
 * both new and restored orders, so the same order may arrive more than once.
 */
public abstract class OnPayListener {
    /**
     * 支付成功
     * @param data 订单数据
     */
    public abstract void onSuccess(String data);
    /**
     * 支付失败
     * @param message 错误信息
     */
    public abstract void onFailure(String message);

    public void onProductLoaded(String productKey) {}

    public void onConnected() {}

    public void onDisconnected() {}

    /**
     * 收到支付结果
     * @param message 订单产品属性
     * @param json 产品额外属性
     */
    public abstract void onPurchaseData(String message, String json);

    /**
     * 查询已拥有产品
     * @param data 已拥有订单
     */
    public abstract void onOwnedProducts(ArrayList<String> data);
    /**
     * 已拥有的订阅型订单
     * @param data 订阅型订单
     */
    @Deprecated
    public void onSubsOwned(ArrayList<String> data) {

    }
    /**
     * 服务端数据
     */
    public abstract void onServerData(String data);
    /**
     * 取消支付
     */
    public abstract void onCancel();

    /**
     * 出现错误
     */
    public void onError(int code, String message) {

    }
}
