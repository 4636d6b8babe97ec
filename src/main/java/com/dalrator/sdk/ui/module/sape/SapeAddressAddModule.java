/*
 * Shows a form of contact name, phone and address, and on save checks that each is filled in,
 * appends the address to the list kept by SapeAddressModule and makes it the chosen one. It then
 * closes itself. When a form had opened the address screens (typeKey not null), it also closes the
 * address list, so the user lands back on that form.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dalrator.myapp.AppNavigator;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an address to the user's addresses and chooses it. When a form waits for it (typeKey names
 * the form), the address screens close back to that form.
 */
public class SapeAddressAddModule extends SpotliveModule {
    /** The form that opened the address screens for its address, or null. */
    public static String typeKey;

    private EditText name, phone, address;

    public SapeAddressAddModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        setTitle("新增地址");
        // The form is inflated by resource name through ResourceLookup and added under the
        // module's own layout; the three fields are kept for save.
        View form = View.inflate(context, ResourceLookup.getResourceId("R.layout.sape_address_add"), null);
        currentLayout.addView(form, params);
        name = (EditText) findViewById(form, ResourceLookup.getResourceId("R.id.sape_address_add_name"));
        phone = (EditText) findViewById(form, ResourceLookup.getResourceId("R.id.sape_address_add_phone"));
        address = (EditText) findViewById(form, ResourceLookup.getResourceId("R.id.sape_address_add_address"));
        AyButton save = (AyButton) findViewById(form, ResourceLookup.getResourceId("R.id.sape_address_add_save"));
        save.setDefaultView(context);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String[] values = {name.getText().toString().trim(), phone.getText().toString().trim(),
                address.getText().toString().trim()};
        String[] missing = {"请输入联系人", "请输入手机号", "请输入地址"};
        // Fields are checked in the order name, phone, address; only the first empty one is
        // reported, with the message at the same index, and nothing is saved.
        for (int i = 0; i < values.length; i++)
            if (values[i].length() == 0) {
                AyDialog.showSimpleMsgOnlyOk(context, missing[i]);
                return;
            }
        JSONObject added;
        try {
            added = new JSONObject().put("username", values[0]).put("phone", values[1]).put("address", values[2]);
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number, and neither can occur here, so
            // any failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // The whole list is read, the new address appended at the end and the array written back
        // as one string under "addresses"; apply writes it to disk in the background.
        SapeAddressModule.userInfo.edit()
                .putString("addresses", SapeAddressModule.getAddresses().put(added).toString()).apply();
        // Read before choose, because choose clears typeKey; read afterwards it would always be
        // false and the list screen would stay open.
        boolean formWaits = typeKey != null;
        SapeAddressModule.choose(added);
        // The first finishPage closes this form; the second, only when a form waits, closes the
        // address list beneath it.
        AppNavigator.finishPage();
        if (formWaits)
            AppNavigator.finishPage();
    }
}
