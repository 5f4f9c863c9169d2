/*
 * Callback whose payment and exit handlers are both implemented in native code.
 */
package cn.valritia.libcmcc;

final class NatavePayCallBack implements IPayCallBack {

	@Override
	public native void onPay(int payCode, int id);

	@Override
	public native void onExit();

}
