/*
 * Uploads local image files one at a time in the background and reports each result to an
 * IFeedBack as it happens. doInBackground first checks that every path exists. For each file it
 * then sends a SpaceImageUploadRequest, turns a successful reply into mSpaceImage and publishes
 * the response. onProgressUpdate hands it to feedBack, which sends mSpaceImage on success.
 * onPostExecute only handles the missing-file marker.
 */
package com.briralix.ball.application.space.work;

import android.os.AsyncTask;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.UploadSpaceImageCollector;
import com.briralix.ball.http.request.SpaceImageUploadRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.List;

public class BackgroundTaskSpaceImageUpload extends
		AsyncTask<Integer, HttpResponse, Object> {
	public static final String TASK_NAME = BackgroundTaskSpaceImageUpload.class.getSimpleName();
	private IFeedBack mIFeedBack;
	private List<String> mUploadFileList;
	private String mUploadFile;
	private int mLoginId;
	private SpaceImage mSpaceImage;
	/**
	 * Returned from doInBackground when isAvailableImages fails. Every other path returns null, so
	 * onPostExecute tells the cases apart with equals.
	 */
	private static final String CAN_NOT_LOAD_IMAGE = 
			"com.briralix.ball.application.space.work.BackgroundTaskSpaceImageUpload.CAN_NOT_LOAD_IMAGE";
	
	public BackgroundTaskSpaceImageUpload(List<String> uploadFileList,
			IFeedBack feedBack, int loginId) {
		mIFeedBack = feedBack;
		mUploadFileList = uploadFileList;
		mLoginId = loginId;
	}

	@Override
	protected Object doInBackground(Integer... inFomations) {
		Log.v("Test", "BackgroundTaskSpaceImageUpload start");
		if (isAvailableImages()) {
			// All files in one run share this timestamp prefix with the loop index appended, so
			// the third file is named prefix + 2 + .jpg.
			String picNamePre = DateTime.now().toString("yyyyMMddHHmmss");
			String picImageFile = "";
			for (int i = 0; i < mUploadFileList.size(); i++) {
				mUploadFile = mUploadFileList.get(i);
				boolean isCpy = false;
				// Files outside the capture path are copied onto it first, so the upload reads
				// from that one path, unless the captured photo is still to be uploaded later in
				// the list; then the file is uploaded from its own path. Each copy overwrites the one before.
				if (!DataUtils.IMAGE_CAPTURE_URI.getPath().equals(mUploadFile)
						&& !mUploadFileList.subList(i + 1, mUploadFileList.size()).contains(DataUtils.IMAGE_CAPTURE_URI.getPath())) {
					isCpy = true;
					FileUtils.copyFile(mUploadFile, DataUtils.IMAGE_CAPTURE_URI.getPath());
					mUploadFile = DataUtils.IMAGE_CAPTURE_URI.getPath();
				}
				picImageFile = picNamePre + i + ".jpg";
				HttpRequest imageUploadRequest = new SpaceImageUploadRequest(mUploadFile, picImageFile);
				UploadSpaceImageCollector collector = new UploadSpaceImageCollector();
				HttpResponse mResponse = new HttpResponse(collector);
				imageUploadRequest.doRequest(mResponse, false);
				// A request that never started clears the callback and stops the loop, so no later
				// file is sent and nothing is reported.
				if (mResponse.isRequestNotStarted()) {
					mIFeedBack = null;
					return mResponse = null;
				}else{
					// A failed upload is reported through progress and ends the loop, and the
					// files after it are not sent.
					if (!mResponse.isSuccess()) {
						publishProgress(mResponse);
						return null;
					} else {
						mSpaceImage = ((UploadSpaceImageCollector) mResponse.getCollector()).getImage().toSpace(mLoginId);//将server返回图片转化为space需要图片
						mSpaceImage.setIsDeleted(false);
						// The path stored on the image is the MD5 string of its server URL.
						String path = MD5Utils.genMD5String(mSpaceImage.getImageUrl());
						mSpaceImage.setPath(path);
						publishProgress(mResponse);
						// After the last file the loop returns at once, so a copy made for it is
						// left in place. An earlier file's copy is removed before the next file is
						// copied over the same path.
						if (i == mUploadFileList.size()-1) {
							return null;
						} else if (isCpy) {
							FileUtils.removeFile(mUploadFile);
						}
					}
				}
			}
		} else {
			return CAN_NOT_LOAD_IMAGE;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(HttpResponse... values) {
		super.onProgressUpdate(values);
		
		HttpResponse response = values[0];
		feedBack(response);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		//process could not load image situation.
		if (result != null && CAN_NOT_LOAD_IMAGE.equals(result)) {
			mIFeedBack.callBack(false, 0,FindBallApp.getStringByResId(R.string.picture_filter_page_get_picture_failed), null);
		}
	}
	
	/**
	 * Returns true only when the list is non-null and non-empty and every path passes
	 * DataUtils.isImageExist. It returns false at the first missing path, so an empty list also
	 * yields CAN_NOT_LOAD_IMAGE.
	 */
	private Boolean isAvailableImages() {
		Boolean flag = false;
		if (mUploadFileList != null && !mUploadFileList.isEmpty()) {
			for (int i = 0; i < mUploadFileList.size(); i++) {
				String uploadFile = mUploadFileList.get(i);
				if (DataUtils.isImageExist(uploadFile)) {
					continue;
				} else {
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}
	
	private void feedBack(HttpResponse response) {
		if (mIFeedBack != null) {
			if (response != null) {
				if (response.isSuccess()) {
					mIFeedBack.callBack(true, 0, TASK_NAME, mSpaceImage);
				} else {
					// Failures build the message from the status alone, not from any error text in
					// the collector.
					String errorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
					mIFeedBack.callBack(false, 0, errorMsg, null);
				}
			} else {
				mIFeedBack.callBack(false, 0, FindBallApp.getContext()
						.getResources().getString(R.string.common_text_unknown_error), null);
			}
		}
	}
}
