package com.reyun.solar.engine.infos;

/**
 * Stand-in for the SolarEngine SDK: the purchase first-event.
 */
public class SEAppPurFirstEventModel extends SEFirstEventModel {

    @Override
    public String getEventName() {
        return "_appPur";
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public void setPayAmount(double payAmount) {
        put("payAmount", payAmount);
    }

    public void setCurrencyType(String currencyType) {
        put("currencyType", currencyType);
    }

    public void setPayType(String payType) {
        put("payType", payType);
    }

    public void setProductId(String productId) {
        put("productId", productId);
    }

    public void setProductName(String productName) {
        put("productName", productName);
    }

    public void setProductNum(int productNum) {
        put("productNum", productNum);
    }

    public void setPayStatus(int payStatus) {
        put("payStatus", payStatus);
    }

    public void setFailReason(String failReason) {
        put("failReason", failReason);
    }
}
