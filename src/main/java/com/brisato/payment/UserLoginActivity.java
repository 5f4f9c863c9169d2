/*
 * Builds a two-field form in code, and pressing OK binds to the payment service. The entries are
 * read only when the service connects, not when OK is pressed, and they are sent once before the
 * screen unbinds and closes. Subclasses change only two things: how the second field is set up,
 * through setUpSecondEntry, and which service call is made, through send.
 */
package com.brisato.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The login screen that startLogin opens with the "client" extra: the entries go to the bound
 * payment service for that client, whose answer reaches the listener that startLogin stored.
 */
public class UserLoginActivity extends Activity implements ServiceConnection {
	private EditText userName;
	private EditText secondEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		userName = new EditText(this);
		userName.setHint("User name");
		layout.addView(userName);
		secondEntry = new EditText(this);
		layout.addView(secondEntry);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindPaymentService();
			}
		});
		layout.addView(ok);
		// Runs after the field exists and before the layout is shown, so an override can set the
		// hint and input type.
		setUpSecondEntry(secondEntry);
		setContentView(layout);
	}

	/**
	 * By default the second field is a masked password entry, and the register subclass replaces
	 * this with a plain nickname hint.
	 */
	protected void setUpSecondEntry(EditText entry) {
		entry.setHint("Password");
		entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	protected void send(IBrisatoPaymentService service, PaymentClient client, String name,
			String second) throws RemoteException {
		service.login(client, name, second);
	}

	/**
	 * Tries the first package, then the second. If neither bind succeeds, the screen closes
	 * without sending anything.
	 */
	private void bindPaymentService() {
		Intent intent = new Intent(BrisatoPayment.SERVICE_NAME);
		intent.setPackage("com.brisato");
		if (!bindService(intent, this, BIND_AUTO_CREATE)) {
			intent.setPackage("com.brisato.play");
			if (!bindService(intent, this, BIND_AUTO_CREATE)) {
				finish();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IBrisatoPaymentService service = IBrisatoPaymentService.Stub.asInterface(binder);
		try {
			if (service != null) {
				PaymentClient client = getIntent().getParcelableExtra("client");
				send(service, client, userName.getText().toString(), secondEntry.getText().toString());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Unbinds after the single send, even when the call threw, so each connection carries
		// exactly one request.
		unbindService(this);
		finish();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
