/*
 * Holds process-wide camera state in a lazily created single instance: the camera count, a list of
 * per-camera property records, and flags for the camera permission request. The first getInstance
 * call creates the instance and starts a background thread that runs SysInfo.detectInitCameraInfo,
 * so callers can read the fields while they still hold their initial values. The FACING_* and
 * CAP_* constants are the values stored in each CameraProp.
 */
package com.gartalix.systemrepair.info;

import java.util.ArrayList;
import java.util.List;

public class CameraSingleTon {

	private static CameraSingleTon mInstance;

	public static final int FACING_UNKNOWN = 0;
	public static final int FACING_REAR = 1;
	public static final int FACING_FRONT = 2;

	public static final int CAP_UNKNOWN = 0;
	public static final int CAP_NOT_SUPPORTED = 1;
	public static final int CAP_SUPPORTED = 2;

	public boolean cameraChanged = false;
	public int cameraCount = 0;
	public List<CameraProp> cameraList = new ArrayList<CameraProp>();
	public boolean cameraPermissionRequestDenied = false;
	public boolean cameraPermissionRequestGranted = false;
	public boolean cameraPermissionRequestInProgress = false;

	public static class CameraProp {
		// camera properties
		public int facing = FACING_UNKNOWN;
		/**
		 * Numeric properties start at -1 and the focus-mode string starts at null, until other
		 * code stores a value.
		 */
		public float focalLength = -1;
		public String focusModes = null;
		public float picRes = -1;
		public int picWidth = -1;
		public int picHeight = -1;
		public float vidRes = -1;
		public int vidWidth = -1;
		public int vidHeight = -1;

		// camera capabilities
		public int autoExposureLockSupported = CAP_UNKNOWN;
		public int autoWhiteBalanceLockSupported = CAP_UNKNOWN;
		public int flashSupported = CAP_UNKNOWN;
		public int smoothZoomSupported = CAP_UNKNOWN;
		public int videoSnapshotSupported = CAP_UNKNOWN;
		public int videoStabilizationSupported = CAP_UNKNOWN;
		public int zoomSupported = CAP_UNKNOWN;
	}

	/**
	 * Synchronized so that two threads cannot both see a null instance, creating two objects and
	 * starting two detection threads.
	 */
	public static synchronized CameraSingleTon getInstance() {

		if (mInstance == null) {
			mInstance = new CameraSingleTon();

			// fire-up a background thread
			Thread cameraThread = new Thread(new CameraThread());
			cameraThread.start();
		}

		return mInstance;
	}

	private static class CameraThread implements Runnable {
		@Override
		public void run() {
			// get camera info on thread start-up
			SysInfo.detectInitCameraInfo();
		}
	}
}
