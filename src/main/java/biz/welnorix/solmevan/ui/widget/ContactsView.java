/*
 * Shows a place's address and its web, email and phone details as two tappable text rows, with a
 * divider line between them. bindEvent or bindPoint passes the fields of an Event or JecoPoint to
 * bindContactSheet. That method fills the address row, builds a bottom sheet whose items start a
 * send, dial or view intent, and writes the joined details through showContacts. Tapping the
 * details opens that sheet. Tapping the address asks for confirmation and then opens a transit
 * route in a maps app, using the activity kept from the bind call.
 */
package biz.welnorix.solmevan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.JecoPoint;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cocosw.bottomsheet.BottomSheet;
import com.solmevan.arda.R;

import logging.Logger;

import ui.Dialogs;

public class ContactsView extends LinearLayout {
    private static final String TAG = ContactsView.class.getSimpleName();

    /**
     * Built only in bindContactSheet, so a bind call must come before the details row is tapped.
     */
    private BottomSheet sheet;
    /**
     * Stored by bindContactSheet; openNavigator uses it for strings, for the dialog and to start
     * the route intent.
     */
    private Activity activity;

    @BindView(R.id.contacts) TextView contacts;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.line) View line;

    /**
     * The layout is inflated and the views are bound here, so they exist before any bind method
     * runs.
     */
    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void showContacts(String web, String email, String phone) {
        // hasData becomes true when at least one of the three values is non-null and non-empty.
        // When all three are empty the row is hidden, and bindContactSheet then reads that to hide
        // the divider.
        boolean hasData = false;

        if(web != null && web.length() > 0 || email != null && email.length() > 0 || phone != null && phone.length() > 0) {
            hasData = true;
        }

        // Each non-empty value takes its own line, so for web "a.com", email "b@c" and phone "123"
        // the text is "a.com\nb@c\n123", and without the email "a.com\n123".
        String data = TextUtils.isEmpty(web) ? "" : web;
        data += TextUtils.isEmpty(email) ? "" : (data.isEmpty() ? "" : "\n") + email;
        data += TextUtils.isEmpty(phone) ? "" : (data.isEmpty() ? "" : "\n") + phone;

        contacts.setText(data);

        // The text is set even when empty. Visibility is only set to GONE here and is never set
        // back to visible.
        if(!hasData)
            contacts.setVisibility(View.GONE);
    }

    private void bindContactSheet(final Activity activity, final String address, final String web, final String email, final String phone) {
        this.activity = activity;

        // An empty or null address hides its row, but setText still runs with the same value.
        if(address == null || address.length() == 0)
            this.address.setVisibility(View.GONE);
        this.address.setText(address);

        // The sheet is built from a menu resource whose items are looked up below by the web,
        // email and phone ids. The listener maps the tapped item id to an intent.
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.bottom_contacts);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;

                    // Email opens a plain-text send intent with the value as recipient, phone
                    // opens the dialer with a tel: URI, and web opens the address in a viewer.
                    switch (which) {
                        case R.id.email:
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                            break;
                        case R.id.phone:
                            intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            break;
                        case R.id.web:
                            intent = new Intent(Intent.ACTION_VIEW);
                            if(!web.startsWith("http"))
                                intent.setData(Uri.parse("http://" + web));
                            else
                                intent.setData(Uri.parse(web));
                            break;
                    }

                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            }
        });
        sheet = builder.build();

        // Each item is hidden when its value is empty and otherwise titled with the value, so the
        // sheet lists only the details that are present.
        if(web == null || web.length() == 0)
            sheet.getMenu().findItem(R.id.web).setVisible(false);
        else
            sheet.getMenu().findItem(R.id.web).setTitle(web);
        if(email == null || email.length() == 0)
            sheet.getMenu().findItem(R.id.email).setVisible(false);
        else
            sheet.getMenu().findItem(R.id.email).setTitle(email);
        if(phone == null || phone.length() == 0)
            sheet.getMenu().findItem(R.id.phone).setVisible(false);
        else
            sheet.getMenu().findItem(R.id.phone).setTitle(phone);

        showContacts(web, email, phone);

        // The divider shows only when both the address row and the details row are visible.
        if(this.address.getVisibility() == View.GONE || this.contacts.getVisibility() == View.GONE)
            line.setVisibility(View.GONE);

        ((JecoActivity)activity).onContactsBound();
    }

    public void initView() {
        inflate(getContext(), R.layout.contacts_view, this);
        ButterKnife.bind(this);
    }

    public void bindEvent(Activity activity, Event event) {
        bindContactSheet(activity, event.getAddress(), event.getWebUrl(), event.getEmail(), event.getTelephoneNumber());
    }

    public void bindPoint(Activity activity, JecoPoint point) {
        bindContactSheet(activity, point.getAddress(), point.getUrl(), point.getEmail(), point.getPhone());
    }
    
    @OnClick(R.id.contacts)
    void openContacts() {
        sheet.show();
    }

    @OnClick(R.id.address)
    void openNavigator() {
        // An empty address, such as one whose row bindContactSheet hid, shows no dialog.
        if (address.getText() == null || address.getText().toString().length() == 0)
            return;

        Dialogs.showDialog(activity, activity.getString(R.string.open_nav_message), activity.getString(R.string.yes), activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the yes button starts navigation; the no button just closes the dialog.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // Asks for a transit route to the address text, encoded, and the package is set
                    // so only that maps app is targeted.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address.getText().toString()) + "&mode=transit");

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");

                    activity.startActivity(mapIntent);
                }
            }
        });
    }
}
