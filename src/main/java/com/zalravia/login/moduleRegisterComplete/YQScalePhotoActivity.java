/*
 * Drives one pick-crop-upload round. onCreate chooses the source and sets a cancelled result.
 * onActivityResult decodes the returned photo through loadPhoto into the shared bitmap field. The
 * confirm tap runs uploadPhoto, which renders the frame through cropPhoto and hands a Base64 JPEG
 * to sendPhoto. sendPhoto calls itself from its failure callback, counting in uploadAttempts,
 * until a send succeeds or the retries run out. onDestroy releases the bitmap and deletes the
 * camera's temporary file, so both fields belong to this page alone.
 */
package com.zalravia.login.moduleRegisterComplete;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.YQZoomImageView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 截图: takes a photo with the camera (PHOTO_ACTION 1) or picks one from the album (PHOTO_ACTION 2,
 * the default), shows it under a square crop frame where it can be zoomed and moved, and uploads
 * the square as a JPEG. Opened with INTENT_FORWARD_TAG "YQSignInActivity" it replaces the sign-in
 * page photo, otherwise the user's avatar. On success the new URL is in UserSession and the
 * result is RESULT_OK; a failed upload is tried again up to AppConfig's retry count before the
 * error is shown.
 */
@Route(path = "/login/scale_photo")
public class YQScalePhotoActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the camera answer, read from cameraFile, from
     * the album answer, read from the returned intent.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Side of the uploaded square, at most; smaller crop frames keep their own size.
     */
    private static final int MAX_OUTPUT_SIZE = 500;

    private YQZoomImageView imageView;
    private YQScalePhotoLayerView layerView;
    /**
     * Decoded, upright photo shown in imageView; it stays null until a photo has loaded, and while
     * it is null uploadPhoto does nothing.
     */
    private Bitmap bitmap;
    /**
     * The file the camera writes into; only set for PHOTO_ACTION 1.
     */
    private File cameraFile;
    /**
     * Set once in onCreate; it picks which repository upload sendPhoto calls.
     */
    private boolean isScenePhoto;
    /**
     * Failed sends of the current upload; every confirm tap resets it to 0.
     */
    private int uploadAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_photo);
        imageView = findViewById(R.id.iv_choose_pic);
        layerView = findViewById(R.id.layer_view);
        findViewById(R.id.ret_btn).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);

        isScenePhoto = "YQSignInActivity".equals(getIntent().getStringExtra("INTENT_FORWARD_TAG"));
        // Leaving before a photo is uploaded tells the caller nothing changed.
        setResult(RESULT_CANCELED);

        // Any value other than 1, including a missing extra, opens the album.
        int photoAction = getIntent().getIntExtra("PHOTO_ACTION", 2);
        if (photoAction == 1) {
            openCamera();
        } else {
            openAlbum();
        }
    }

    private void openCamera() {
        try {
            // The timestamp name gives each shot its own file in the app-specific pictures
            // directory.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
            // The camera writes into a fresh, empty file.
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile.createNewFile();
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the directory; the catch turns that into the same toast and exit as a missing
            // camera app.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These flags are what give the camera app write access to this content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
            e.printStackTrace();
            showToast(R.string.open_pick_activity_failed);
            finish();
        }
    }

    private void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast(R.string.open_pick_activity_failed);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        // A cancelled pick closes the page and keeps the RESULT_CANCELED set in onCreate.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Uri photoUri = null;
        if (requestCode == REQUEST_CAMERA) {
            // With EXTRA_OUTPUT the camera writes into cameraFile and the returned intent may
            // carry no data, so the file is read directly.
            photoUri = Uri.fromFile(cameraFile);
        } else if (data != null) {
            photoUri = data.getData();
        }
        // A null URI and an unreadable photo both end in the same toast and exit.
        bitmap = photoUri == null ? null : loadPhoto(photoUri);
        if (bitmap == null) {
            showToast(R.string.image_not_found);
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        imageView.requestLayout();
    }

    /**
     * Decodes the photo no larger than needed for the screen width, then turns it upright as its
     * EXIF orientation says. Returns null when it cannot be read.
     */
    private Bitmap loadPhoto(Uri uri) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Each read opens a fresh stream, because a decode consumes its stream and content
            // streams cannot be rewound: the first read takes only the size, the second the
            // pixels, the third the EXIF data.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Zero or negative bounds mean BitmapFactory could not read the data as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // The shorter side stays at least as wide as the screen.
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            int sampleSize = 1;
            // Doubles the power-of-two sample while the halved short side still covers the screen.
            // A 4000×3000 photo on a 1080 px screen: 3000/2=1500 ≥1080 gives 2, then 3000/4=750
            // stops the loop, so the photo decodes at 2000×1500.
            while (shortSide / (sampleSize * 2) >= screenWidth) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap decoded;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            int rotation;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // getRotationDegrees returns 0, 90, 180 or 270 from the EXIF orientation tag, and
                // 0 when the tag is absent.
                rotation = new ExifInterface(in).getRotationDegrees();
            }
            if (rotation == 0) {
                return decoded;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap can hand back the source itself, so the source is recycled only when a
            // new bitmap came back.
            if (rotated != decoded) {
                decoded.recycle();
            }
            return rotated;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws what the crop frame shows into a square bitmap of at most MAX_OUTPUT_SIZE pixels.
     */
    private Bitmap cropPhoto() {
        // Uses the same formula the layer view draws with, with offsets taken in imageView's
        // coordinates, so the square matches the frame while imageView and layerView have the same
        // size.
        int cropSize = YQScalePhotoLayerView.getCropSize(layerView.getWidth());
        int left = (imageView.getWidth() - cropSize) / 2;
        int top = (imageView.getHeight() - cropSize) / 2;
        // Example: a 1080×1920 view gives cropSize 720, left 180, top 600, outputSize 500 and
        // scale ≈0.694.
        int outputSize = Math.min(MAX_OUTPUT_SIZE, cropSize);
        Bitmap dest = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
        float scale = outputSize / (float) cropSize;
        Matrix matrix = new Matrix();
        // Translate first, then scale: view point (180, 600) lands on (0, 0) of the output and
        // (900, 1320) on (500, 500).
        matrix.postTranslate(-left, -top);
        matrix.postScale(scale, scale);
        Canvas canvas = new Canvas(dest);
        canvas.setMatrix(matrix);
        // Drawing the whole view renders the photo with its current zoom and pan, so the output
        // holds what the view shows inside the frame.
        imageView.draw(canvas);
        return dest;
    }

    private void uploadPhoto() {
        // Before layout the layer width is 0, which would ask createBitmap for a 0-sized bitmap,
        // and createBitmap rejects that with an exception.
        if (bitmap == null || layerView.getWidth() == 0) {
            return;
        }
        Bitmap dest = cropPhoto();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 80; the cropped bitmap is recycled right after, since only the bytes are
        // needed.
        dest.compress(Bitmap.CompressFormat.JPEG, 80, out);
        dest.recycle();
        // NO_WRAP keeps the string on one line. It is encoded once and reused for every retry.
        String photo = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        uploadAttempts = 0;
        showLoading();
        sendPhoto(photo);
    }

    private void sendPhoto(final String photo) {
        YQICourseCallback<String> callback = new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String photoUrl) {
                // The uploaded URL is not used here; the caller learns of success only through
                // RESULT_OK.
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ApiException exception) {
                uploadAttempts++;
                // With a retry count of 2, failures 1 and 2 resend and failure 3 shows the error,
                // so there are at most retryCount + 1 sends. The loading indicator stays up the
                // whole time.
                if (uploadAttempts <= AppConfig.getInstance().getRetryCount()) {
                    sendPhoto(photo);
                    return;
                }
                hideLoading();
                // After the last failure the page stays open with the crop in place, so the user
                // can tap confirm again.
                handleRequestError(YQScalePhotoActivity.this, exception);
            }
        };
        if (isScenePhoto) {
            Injection.provideUserRepository().uploadScenePhoto(photo, callback);
        } else {
            Injection.provideUserRepository().userUpdatePhoto(photo, callback);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ret_btn) {
            // Leaves with the cancelled result set in onCreate.
            finish();
        } else if (id == R.id.bt_confirm) {
            uploadPhoto();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // one.
            imageView.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        if (cameraFile != null) {
            // Deletes the camera's temporary file whether or not the upload went through.
            cameraFile.delete();
        }
    }
}
