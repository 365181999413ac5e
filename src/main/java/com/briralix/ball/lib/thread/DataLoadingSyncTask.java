/*
 * Runs a listener's background step on an AsyncTask worker thread and then its UI step on the main
 * thread once that finishes. A null listener turns both steps into no-ops.
 */
package com.briralix.ball.lib.thread;

import android.os.AsyncTask;

public class DataLoadingSyncTask extends AsyncTask<Void, Void, Void>{
    private OnDataLoadingListner mOnDataLoadingListner;
    public DataLoadingSyncTask( OnDataLoadingListner l ) {
        mOnDataLoadingListner = l;
    }


    @Override
    protected Void doInBackground(Void... params) {
        if (mOnDataLoadingListner!=null) {
            mOnDataLoadingListner.onBackgroundThread();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
       if (mOnDataLoadingListner!=null) {
           mOnDataLoadingListner.onUIThread();
       }
       super.onPostExecute(result);
    }
    /**
     * Implementers do their loading in onBackgroundThread and touch views only in onUIThread.
     */
    public interface OnDataLoadingListner{
        public  void onBackgroundThread();
        public  void onUIThread();
    }
}
