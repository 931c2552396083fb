package jp.co.galnozo.kingblade;

/**
 * The barcode scanner's viewfinder, named by IDecoderActivity. Nothing in the app scans, so it is a
 * bare type.
 */
public class ViewfinderView {
}
