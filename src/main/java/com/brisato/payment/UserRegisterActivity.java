package com.brisato.payment;

import android.os.RemoteException;
import android.widget.EditText;

/**
 * The register screen that startRegister opens: user name and nickname go to the bound payment
 * service, whose answer reaches the listener that startRegister stored.
 */
public class UserRegisterActivity extends UserLoginActivity {

	@Override
	protected void setUpSecondEntry(EditText entry) {
		// Unlike the login screen, the input type is left as it is, so the nickname shows as plain
		// text.
		entry.setHint("Nickname");
	}

	@Override
	protected void send(IBrisatoPaymentService service, PaymentClient client, String name,
			String second) throws RemoteException {
		// This takes the same path as login, sending the second entry as the nickname.
		service.register(client, name, second);
	}
}
