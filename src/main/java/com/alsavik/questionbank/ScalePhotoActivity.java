/*
 * Lets the user take or pick a photo, shows it rotated upright and shrunk to fit the screen, and
 * uploads a square crop of it. onCreate launches the camera or the gallery picker.
 * onActivityResult turns the result into a file path, a content URI or a decoded bitmap, and then
 * either fetches an http path over the network or calls rotateAndShowPhoto directly. On confirm,
 * onClick draws the centred crop window of the image view into a bitmap of at most 500 px, encodes
 * it as JPEG and uploads it. onRequestResult then caches those bytes under the returned photo URL
 * and finishes with RESULT_OK.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.cache.ImageDownloader;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
  * 截图
  */
public class ScalePhotoActivity extends BaseActivity {

	/**
	 * Local path of the photo: the prepared camera file, the newest MediaStore image, or the DATA
	 * column of a picked URI. It stays null when the picked image is read only as a stream.
	 */
	private String photoPath = null;
	ImageView imageView;
	/**
	 * Current working bitmap; rotateAndShowPhoto replaces it with its rotated, scaled copy.
	 */
	Bitmap bitmap = null;

	/**
	 * Set only for gallery picks (request code 3) and resolved into photoPath or bitmap in
	 * onActivityResult.
	 */
	private Uri photoUri = null;

	/**
	 * Side length in pixels of the square crop window, set in onActivityResult before any crop can
	 * happen.
	 */
	private int cropSize;

	/**
	 * Holds the uploaded JPEG bytes between the confirm click and the server reply, so they can be
	 * cached under the returned URL.
	 */
	private Cache.Entry cacheEntry;

	/**
	 * Returns the MediaStore orientation in degrees for the URI. It returns -1 when the query
	 * yields no cursor, does not yield exactly one row, or throws. The cursor is closed in every
	 * case.
	 */
	private int readOrientation(Uri imageUri) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(imageUri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (null == cursor) {
				return -1;
			}

			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}

	/**
	 * 向服务器传递进行上传。
	 * 
	 * @param bArray
	 *            字节数据
	 */
	private void uploadPhoto(byte[] bArray) {
		try {
			// The request body carries the user token, a fixed MIME type and the JPEG bytes as
			// Base64 text. It is sent as API request 7 and tracked so the reply reaches
			// onRequestResult.
			JSONObject jo = new JSONObject();
			jo.put("token", UserInfo.getInstance().getToken());
			jo.put("photo_type", "image/jpg");
			jo.put("photo", Base64.encodeToString(bArray, Base64.DEFAULT));
			ApiRequest uploadRequest = new ApiRequest(7, jo, this, this);
			NetworkUtils.getInstance().addRequest(uploadRequest);
			trackRequest(uploadRequest);
		} catch (Exception e) {
			showMessage(0, R.string.image_process_failed_please_retry);
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when no usable bitmap can be decoded. On success it leaves the upright, shrunk
	 * copy both in the view and in the bitmap field.
	 */
	final boolean rotateAndShowPhoto() {
		final boolean result;
		if (bitmap == null) {
			bitmap = PreferenceUtils.decodeBitmap(photoPath);
		}

		if (bitmap == null || bitmap.getWidth() == 0
				|| bitmap.getHeight() == 0) {
			result = false;
		} else {
			int orientation;
			try {
				// EXIF data can be read only from a file path. For a stream-decoded pick, the
				// MediaStore degrees are mapped onto the matching EXIF constants, and any other
				// value, including -1, becomes 0, which means no rotation.
				if (!TextUtils.isEmpty(photoPath)) {
					final ExifInterface exif = new ExifInterface(photoPath);
					orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
				} else {
					final int degrees = readOrientation(photoUri);
					orientation = degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
							: degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180
							: degrees == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
				orientation = 0;
			}

			final Matrix matrix = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			default:
				break;
			}

			// Both ratios use the screen width, and the larger one is applied only when it is
			// below 1, so images are only ever shrunk. For example, a 4000x3000 bitmap on a
			// 1080-wide screen gives 0.27 and 0.36; 0.36 wins and the result is 1440x1080, so the
			// shorter side matches the screen width.
			final float scaleByWidth = (float) AppSettings.getInstance().getScreenWidth() / (float) bitmap.getWidth();
			final float scaleByHeight = (float) AppSettings.getInstance().getScreenWidth() / (float) bitmap.getHeight();

			final float scale = Math.max(scaleByWidth, scaleByHeight);
			if (scale < 1.0f) {
				matrix.postScale(scale, scale);
			}

			final Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// sameAs is true when the pixels match, which includes createBitmap handing back the
			// source itself for an identity matrix. Recycling in that case would free the bitmap
			// that is about to be shown.
			if (!bitmap.sameAs(newBm)) {
				bitmap.recycle();
			}

			imageView.setImageBitmap(newBm);

			bitmap = newBm;

			result = true;
		}

		return result;

	}

	@Override
	public final void onRequestResult(Request request, JSONObject response) {
		super.onRequestResult(request, response);
		// The uploaded bytes are stored under the new URL, so the image downloader can serve the
		// new photo without fetching it. The activity finishes with RESULT_OK whether or not
		// photo_url came back.
		if (response != null && response.has("photo_url")) {
			UserInfo.getInstance().setPhotoUrl(response.optString("photo_url"));
			ImageDownloader.getInstance().putCache(UserInfo.getInstance().getPhotoUrl(), cacheEntry);
		}
		cacheEntry = null;
		PreferenceUtils.recycleBitmap(bitmap);
		bitmap = null;
		imageView = null;

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
		// Code 1 is the camera without EXTRA_OUTPUT, so the photo is taken as the newest external
		// MediaStore image (ID descending). Code 2 leaves photoPath as the file prepared in
		// onCreate. Code 3 is a gallery pick.
		switch (requestCode) {
		case 1:// 拍照
			/* 取得相片 */
			String[] projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
			String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC";
			Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
			try {
				if (cursor != null) {
					cursor.moveToFirst();
					photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			break;

		case 3:// 选择图片
			if (data != null) {
				photoUri = data.getData();
			}
			break;

		default:
			break;
		}
		imageView = (ImageView) findViewById(R.id.iv_choose_pic);
		imageView.setOnTouchListener(new PhotoTouchListener(this));
		// 裁剪框边长为屏幕宽度的三分之二
		cropSize = ((AppSettings.getInstance().getScreenWidth() << 1) / 3);
		if (photoUri != null) {
			// For content URIs, the DATA column gives a file path when present and non-empty.
			// Otherwise, if the DISPLAY_NAME column exists, the image is decoded straight from the
			// stream, which leaves photoPath null. Any other scheme uses the URI path.
			if (photoUri.getScheme().equals("content")) {
				Uri uri = photoUri;
				String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
				Cursor cursor1 = this.getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor1 == null) {
					showToast(R.string.image_not_found);
					finish();
				} else {
					cursor1.moveToFirst();
					int column = cursor1.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column < 0 || TextUtils.isEmpty(cursor1.getString(column))) {
						if (cursor1.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME) != -1) {
							try {
								final InputStream in = this.getContentResolver().openInputStream(uri);
								try {
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									if (in != null) {
										in.close();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						photoPath = cursor1.getString(column);
					}
					cursor1.close();
				}
			} else {
				photoPath = photoUri.getPath();
			}
		}
		// Remote images are fetched asynchronously through PhotoResponseListener. Local ones are
		// rotated and shown at once.
		if (photoPath != null && photoPath.startsWith("http")) {
			final ImageRequest imageRequest = new ImageRequest(photoPath, new PhotoResponseListener(this), 0, 0, null, this);
			NetworkUtils.getInstance().addImageRequest(imageRequest);
			trackRequest(imageRequest);
		} else {
			rotateAndShowPhoto();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ret_btn:
			finish();
			break;

		case R.id.bt_confirm:
			try {
				//图片截取
				final Bitmap dest;
				if (bitmap == null) {
					dest = null;
				} else {
					// The crop window is centred horizontally on the screen width and vertically
					// on the view height. Its output side is capped at 500 px. For example, with
					// cropSize 720 and a view 1500 high: top is 390 and left is 180. The scale is
					// 500/720 ≈ 0.694, so the translate moves the window to the origin and the
					// scale shrinks it onto the 500x500 canvas.
					final int top = (imageView.getHeight() - cropSize) / 2;
					final int left = (AppSettings.getInstance().getScreenWidth() - cropSize) / 2;
					final int cropRealSize = Math.min(500, cropSize);
					dest = Bitmap.createBitmap(cropRealSize, cropRealSize, Bitmap.Config.ARGB_8888);
					final Matrix matrix = new Matrix();
					final float scale = cropRealSize / (float) cropSize;
					matrix.postTranslate(-left, -top);
					matrix.postScale(scale, scale);
					final Canvas canvas = new Canvas(dest);
					canvas.setMatrix(matrix);
					// Drawing the view, rather than the bitmap, captures whatever pan or zoom the
					// touch listener has applied.
					imageView.draw(canvas);
				}

				if (dest == null) {
					showMessage(0, R.string.image_process_failed_please_retry);
					break;
				}
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				dest.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				cacheEntry = new Cache.Entry();
				// Expires 7 days later (604,800,000 ms). softTtl equals ttl, so the entry is never
				// marked for refresh before it expires.
				cacheEntry.ttl = System.currentTimeMillis() + 1000 * 60
						* 60 * 24 * 7;
				cacheEntry.softTtl = cacheEntry.ttl;
				cacheEntry.data = baos.toByteArray();
				uploadPhoto(cacheEntry.data);
				baos.close();
				if (dest != null) {
					// Safe to free here because the JPEG bytes have already been copied into the
					// cache entry.
					dest.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Action 1 opens the camera. Action 2, which is also the default, opens the gallery
		// picker.
		int opType = getIntent().getIntExtra("PHOTO_ACTION", 2);
		switch (opType) {
		case 1:
			/* 拍照 */
			setResult(RESULT_CANCELED);
			try {
				photoPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";

				File file = new File(photoPath);

				// Any file of the same name is replaced with an empty one, so the camera writes
				// into a fresh file.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}

				final Uri uri = Uri.fromFile(file);

				// For this one model/manufacturer match, the camera is started without an output
				// URI under code 1, and onActivityResult then locates the shot through MediaStore.
				// All other devices write to the prepared file under code 2.
				if (Build.MODEL.contains("9300") && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
					final Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(getImageByCamera, 1);
				} else {
					final Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(getImageByCamera, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 2:// 选择图片

			try {
				final Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 3);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.open_pick_activity_failed), Toast.LENGTH_LONG).show();
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(Request response, Object rawResponse) {
		// Network replies arrive here and are handed to onRequestResult as JSON.
		onRequestResult(response, (JSONObject) rawResponse);
	}
}
