/*
 * Uploads the review being edited in a MarkerInfoFragment on a background thread, then updates
 * local storage and the fragment's screen on the UI thread. doInBackground hands the fragment's
 * editingReview to ActiveCaptainManager, and onPostExecute reads the Boolean it returns. On
 * success the review is inserted or saved depending on the fragment's newReview flag, its title is
 * copied into the ZCAPTAINTEXT column, and the review list, tab and edit controls are refreshed.
 * On failure only a dialog is shown and nothing is stored.
 */
package com.ixvimex.activecaptain;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lanritix.DrawableIds;
import com.lanritix.StringIds;

final class ReviewUploadTask extends AsyncTask
{
    final MarkerInfoFragment     host;

   

    ReviewUploadTask(MarkerInfoFragment fragment)
    {
        host = fragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return ActiveCaptainManager.getInstance().uploadReview(this.host.editingReview);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // The result is cast to Boolean; true means the upload succeeded.
        if (((Boolean) obj).booleanValue())
        {//上传成功
            Log.i("UPLOAD REVIEW",
                    (new StringBuilder()).append("Review id: ")
                            .append(host.editingReview.getRowId()).append(", Captain text: ").append(host.editingReview.getTitle()).toString());
            if (host.newReview){//新建 说明没有review记录 因此插入数据库
                ActiveCaptainDatabase.getInstance(host.getActivity())
                        .insertReview(host.editingReview);
            }else{//不是新建的就保存数据库
                ActiveCaptainDatabase.getInstance(host.getActivity()).saveReview(host.editingReview);
            }
            ActiveCaptainDatabase activecaptaindatabase = ActiveCaptainDatabase.getInstance(this.host.getActivity());
            long captainId = this.host.editingReview.getSyncTime();
            String captainText = this.host.editingReview.getTitle();
            // contentValues lives on the shared database instance, so it is emptied first to keep
            // keys from earlier writes out of this update.
            activecaptaindatabase.contentValues.clear();
            activecaptaindatabase.contentValues.put("ZCAPTAINTEXT", captainText);
            // Matches the rows whose ZCAPTAINID equals the sync time read from the review above.
            activecaptaindatabase.getWritableDatabase().update("ZACREVIEW", activecaptaindatabase.contentValues, "ZCAPTAINID="+captainId, null);
            MarkerInfoFragment.refreshReviews(host);
            host.resetEditButtons();
           
            // Category 0 shows tab 5, categories 1 and 3 show tab 1, and any other category keeps
            // the current tab.
            if (host.markerInfo.getCategory() == 0) {
                host.showTab(5);
            } else if (host.markerInfo.getCategory() == 1 || host.markerInfo.getCategory() == 3) {
                host.showTab(1);
            }
            host.saveReviewButton.setVisibility(View.INVISIBLE);
            host.editReviewButton.setVisibility(View.VISIBLE);
            host.editReviewView.setVisibility(View.INVISIBLE);
            host.reviewDataFrame.invalidate();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
            builder.setMessage(StringIds.ac_review_uploadfailed_desc)
                   .setTitle(StringIds.ac_review_uploadfailed)
                   .setIcon(DrawableIds.icon);
            builder.setPositiveButton(StringIds.ok, new DismissDialogListener(this));
            builder.create().show();
        }
    }
}
