/*
 * Payment backend contract: initialize, pay for an item id with a callback, query purchase and
 * audio state, and exit.
 */
package cn.valritia.libcmcc;

public interface IPayListener {
	public static final int DEFAULT = 0;
	public static final int OPEN = 1;
	public static final int CLOSE = 2;

	void init();
	void pay(int id, boolean isRepeated, IPayCallBack back);
	boolean isPay(int id);
	int isSoundOpen();
	int isMusicOpen();
	void showMoreGame();
	void exit(IPayCallBack back);
}
