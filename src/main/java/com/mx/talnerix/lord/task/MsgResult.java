/*
 * Holds one task outcome: callback, follow-up runnable, message, exception and success flag.
 */
package com.mx.talnerix.lord.task;

import com.mx.talnerix.lord.interfaces.TaskCallback;

public class MsgResult
{
    public Runnable finishRunnable;
    public TaskCallback taskCallback;
    public String message;
    public Exception exception;
    public boolean successed;
}
