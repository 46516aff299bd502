/*
 * Success callback that receives two strings, ser and type.
 */
package com.mx.talnerix.lord.interfaces;

public interface InvoGoodsChangeListenr {
    public void onSucceed(String ser,String type);
}
