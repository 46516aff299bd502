/*
 * Success callback that receives an id and a qty, both as strings.
 */
package com.mx.talnerix.lord.interfaces;

public interface InvoGoodsListenr2 {
    public void onSucceed(String id,String qty);
}
