/*
 * Base for AsyncTask jobs that show a horizontal progress dialog while a subclass's getData runs
 * on the worker thread, then report through the TaskCallback given to execute. doInBackground
 * turns any exception from getData into a failed MsgResult instead of letting it escape.
 * onPostExecute, on the UI thread, routes that result to onStateFinish or onStateError.
 */
package com.mx.talnerix.lord.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.interfaces.TaskCallback;

public abstract class HttpMultipartPost extends AsyncTask<TaskCallback, Integer, MsgResult> {

	Context context;
	ProgressDialog pd;
	long totalSize;

	public HttpMultipartPost(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getResources().getString(R.string.image_upload));
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		pd.setCancelable(false); 
		pd.show();
	}

	@Override
	protected MsgResult doInBackground(TaskCallback ... params) {
		
		MsgResult result = new MsgResult();
			try{
				getData();
				result.successed = true;
				// Only the first TaskCallback passed to execute is used, and at least one is
				// needed, since params[0] is read again in the catch.
				result.taskCallback = params[0];
			}catch(Exception e){
				result.successed = false;
				e.printStackTrace();
				result.exception = e;
				result.taskCallback = params[0];
			}

		return result;
	}

	/**
	 * Subclasses report progress through publishProgress; the first value goes straight to the
	 * dialog, whose default maximum is 100.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Show progress updates to users
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(MsgResult result) {
		  // The dialog is dismissed before either callback; if that throws (its screen already
		  // closed), the callback still runs. Exceptions thrown by the callbacks are printed and
		  // swallowed.
		  try {
		    	if(result.successed){
		    		try {
		    			pd.dismiss();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    		onStateFinish(result.taskCallback);
		    	}else{
		    		try {
		    			pd.dismiss();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    		onStateError(result.taskCallback);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
    
	public abstract void getData() throws Exception;
	
	public abstract void onStateFinish(TaskCallback taskCallback);
	
	public abstract void onStateError(TaskCallback taskCallback);
}
