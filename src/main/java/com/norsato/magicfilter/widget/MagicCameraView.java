package com.norsato.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import com.norsato.magicfilter.helper.BSavePictureTask;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview: keeps the latest NV21 preview frame of android.hardware.Camera and shows it
 * upright, filtered and beautified. The camera is open while the view's window is visible.
 */
public class MagicCameraView extends MagicImageView implements Camera.PreviewCallback {
    private static final String TAG = "MagicCameraView";
    /**
     * Preview frames are shown at about this width, which keeps the work per frame light.
     */
    private static final int PREVIEW_WIDTH = 480;

    private int cameraId;
    private Camera camera;
    private SurfaceTexture texture;
    private MediaRecorder recorder;
    private int frameWidth, frameHeight, orientation;
    private boolean front;
    private byte[] frame;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCameraId(int id) {
        boolean reopen = camera != null && id != cameraId;
        cameraId = id;
        if (reopen) {
            closeCamera();
            openCamera();
        }
    }

    public void switchCamera() {
        setCameraId(1 - cameraId);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            openCamera();
        } else {
            closeCamera();
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            orientation = info.orientation;
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;
            // The preview needs a target before frames flow; this texture is never drawn.
            texture = new SurfaceTexture(0);
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Busy, missing or not permitted: the preview stays empty.
            Log.e(TAG, "cannot open camera " + cameraId, e);
            closeCamera();
        }
    }

    private void closeCamera() {
        stopRecording();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
        frame = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        frame = data;
        setImageBitmap(toBitmap(data, Math.max(1, frameWidth / PREVIEW_WIDTH)));
    }

    @Override
    protected Bitmap filter(Bitmap bitmap) {
        return engine.process(bitmap, true);
    }

    /**
     * Writes the latest frame at full size, filtered and beautified, as JPEG.
     */
    public void savePicture(File file, BSavePictureTask.OnPictureSaveListener listener) {
        new BSavePictureTask(file, listener).execute(frame == null ? null : filter(toBitmap(frame, 1)));
    }

    /**
     * NV21 to an upright bitmap, taking every step-th pixel; the front camera is mirrored.
     */
    private Bitmap toBitmap(byte[] nv21, int step) {
        int fw = frameWidth / step, fh = frameHeight / step;
        boolean turned = orientation % 180 != 0;
        int ow = turned ? fh : fw, oh = turned ? fw : fh;
        int[] pixels = new int[fw * fh];
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                int sx = x * step, sy = y * step;
                int lum = 1192 * Math.max(0, (nv21[sy * frameWidth + sx] & 0xff) - 16);
                int uv = frameWidth * frameHeight + (sy >> 1) * frameWidth + (sx & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                // The sensor image is turned clockwise by the camera's orientation.
                int tx = x, ty = y;
                if (orientation == 90) {
                    tx = fh - 1 - y;
                    ty = x;
                } else if (orientation == 180) {
                    tx = fw - 1 - x;
                    ty = fh - 1 - y;
                } else if (orientation == 270) {
                    tx = y;
                    ty = fw - 1 - x;
                }
                if (front) {
                    tx = ow - 1 - tx;
                }
                pixels[ty * ow + tx] = 0xff000000 | channel(lum + 1634 * v) << 16
                        | channel(lum - 833 * v - 400 * u) << 8 | channel(lum + 2066 * u);
            }
        }
        return Bitmap.createBitmap(pixels, ow, oh, Bitmap.Config.ARGB_8888);
    }

    private static int channel(int v) {
        return v < 0 ? 0 : v > 262143 ? 255 : v >> 10;
    }

    /**
     * Records the camera (unfiltered, no sound) to an MP4 in the Movies folder.
     */
    public void startRecording() {
        if (camera == null || recorder != null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(frameWidth, frameHeight);
        recorder.setOrientationHint(orientation);
        recorder.setOutputFile(new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            recorder.reset();
            stopRecording();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no video data arrived before the stop.
            Log.e(TAG, "no video recorded", e);
        }
        recorder.release();
        recorder = null;
        camera.lock();
        camera.setPreviewCallback(this);
    }

    @Override
    public void release() {
        closeCamera();
        super.release();
    }
}
