package jp.co.galnozo.kingblade.camera;

/**
 * The barcode scanner's camera, named by IDecoderActivity. Nothing in the app scans, so it is a
 * bare type.
 */
public class CameraManager {
}
