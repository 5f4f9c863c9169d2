/*
 * Callback that receives a payment result code with its item id, and an exit notice.
 */
package cn.valritia.libcmcc;

public interface IPayCallBack {
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCEL = 2;
	void onPay(int payCode, int id);
	void onExit();
}
