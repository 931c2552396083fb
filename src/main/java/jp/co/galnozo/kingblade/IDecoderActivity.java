/*
 * Callbacks a barcode-decoding screen provides: its viewfinder, message handler and camera
 * manager, and a receiver for a decoded Result with its bitmap.
 */
package jp.co.galnozo.kingblade;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import jp.co.galnozo.kingblade.camera.CameraManager;

public interface IDecoderActivity {

  ViewfinderView getViewfinder();

  Handler getHandler();

  CameraManager getCameraManager();

  void handleDecode(Result result, Bitmap barcode);

}
