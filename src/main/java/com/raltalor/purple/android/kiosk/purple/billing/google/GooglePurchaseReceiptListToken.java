/*
 * Subclasses a Gson TypeToken so that the full generic type ArrayList<GooglePurchaseReceipt>
 * survives erasure and can be read at runtime.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GooglePurchaseReceiptListToken extends TypeToken<ArrayList<GooglePurchaseReceipt>> {

    private static final Type TYPE = new GooglePurchaseReceiptListToken().getType();
}
