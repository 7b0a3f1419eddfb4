/*
 * Uploads the photos of a PhotoGroup one at a time, then publishes them as a post and reports the
 * outcome to an UploadCallback. uploadNext hands the first node whose uploadId is -1 to
 * ImageProcessor with the node id as the request tag; the listener methods here record each result
 * and call uploadNext again. Once no node is pending it sends publishPost with tag 1011, whose
 * reply ends the run. failCount is shared by all photos and the publish step and is never reset
 * during a run.
 */
package com.ralbenix.util;

import android.content.Context;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.api.ResultListener;
import com.ralbenix.response.ResponseWrapper;

import org.json.JSONException;

public class PhotoUploader implements ResultListener  {
	private com.ralbenix.data.PhotoGroup photoList;
	private ImageProcessor processor;
	private Context context;
	private int failCount;
	private com.ralbenix.api.ApiClient apiClient;
	public UploadCallback listener;  
	
	public PhotoUploader(Context context, UploadCallback listener, com.ralbenix.data.PhotoGroup photoList) {
		this.photoList = photoList;
		this.context = context;
		this.apiClient = RalbeNixApp.getInstance().getApiClient();
		// Passes this object as listener, so processor results come back through onSuccess and
		// onError below.
		processor = new ImageProcessor(this.context, this, apiClient, 3);
		failCount = 0;
		this.listener = listener;
	}
	
	private com.ralbenix.data.PhotoNode findNodeById(int id) {
		int size = photoList.photos.size();
		for (int i = 0; i < size; ++i) {
			com.ralbenix.data.PhotoNode node = photoList.photos.get(i);
			if (node.id == id) {
				return node;
			}
		}
		
		return null;
	}
	
	private void handleFailure(boolean retry) {
		// Retryable failures are retried until three are counted, and the next one reports
		// onFailure. With retry false this check is skipped, so the check for 3 in uploadNext ends
		// the run and reports onFailure.
		if (failCount < 3 || !retry) {
			failCount++;
			uploadNext();
		} else {
			listener.onFailure();
		}
	}

	private boolean uploadNext() {
		// Ends the run only once failCount exceeds 3. A rejected publish at failCount 0 raises it
		// to 1 and this check passes, so the post is sent again.
		if (failCount > 3) {
			listener.onFailure();
			return false;
		}
		
		int size = photoList.photos.size();
		for (int i = 0; i < size; ++i) {
			com.ralbenix.data.PhotoNode node = photoList.photos.get(i);
			// -1 marks a photo not yet uploaded; returning right after starting one keeps a single
			// upload in flight.
			if (node.uploadId == -1) {
				if (node.file != null) {
					processor.process(RalbeNixApp.getInstance().getUserId(), node.file, 
							-1, (int) node.id);
				} else {
					processor.processPath(RalbeNixApp.getInstance().getUserId(), node.path, 
							-1, (int) node.id);
				}
				return false;
			}
		}
		
		// Builds one {pic, middlepic} object per photo in list order, from the values copied in
		// onSuccess.
		org.json.JSONArray array = new org.json.JSONArray();
		int count = photoList.photos.size();
		for (int i = 0; i < count; ++i) {
			org.json.JSONObject obj = new org.json.JSONObject();
			try {
				obj.put("pic", photoList.photos.get(i).pic);
				obj.put("middlepic", photoList.photos.get(i).middlePic);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Tag 1011 lets the replies tell the publish result apart from photo results, whose tags
		// are node ids.
		RalbeNixApp.getInstance().getApiClient().publishPost(photoList.categoryId, 
				photoList.title, photoList.title, 
				array, this, 1011);
		
		return true;
	}
	
	public void start() {
		uploadNext();
	}
	
	@Override
	public void onError(int errorCode, String errorDesc, int tag) {
		// A photo error counts as a failure only when its tag matches a node; otherwise it is
		// ignored.
		if (tag == 1011) {
		  handleFailure(true);
		} else {
		  if (findNodeById(tag) != null)
		    handleFailure(true);
		}
	}

	@Override
	public void onSuccess(ResponseWrapper data, int tag) {
	  if (tag == 1011) {
	    // retCode 0 means the post went through; any other reply shows the server's message and
	    // counts a failure with retry false.
	    if (data != null && data.asSimpleResponse().retCode == 0) {
	      listener.onSuccess();
	    } else {
	      if (data != null) {
	        AppUtils.showLongToast(data.asSimpleResponse().message);
	      }
	      handleFailure(false);
	    }
	  } else {
  		com.ralbenix.data.PhotoNode node = findNodeById(tag);
  		if (node != null) {
  			if (data != null) {
            // Copying the reply's id into uploadId marks the node as done, so the next uploadNext
            // moves on to the following photo.
            com.ralbenix.data.PhotoNode pn = data.asPhotoResponse().photo;
            if (pn != null) {
              node.uploadId = pn.id;
              node.serverId = pn.serverId;
              node.middlePic = pn.middlePic;
              node.pic = pn.pic;
              uploadNext();
            } else {
              handleFailure(true);
            }
  			} else {
  				handleFailure(true);
  			}
  		} else {
  			handleFailure(true);
  		}
	  }
	}

	
}
