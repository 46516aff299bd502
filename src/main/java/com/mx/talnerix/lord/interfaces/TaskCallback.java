/*
 * Success/failure callback that the task classes' onStateFinish and onStateError invoke.
 */
package com.mx.talnerix.lord.interfaces;

public interface TaskCallback {

    public void onSucceed();
    public void onFailed();
    
}
