/*
 * Wires ContactsView's address, contacts and line fields to the views with those ids inside the
 * source view. It attaches debounced click listeners that call openNavigator and openContacts. The
 * two clickable views are kept so that unbind can remove their listeners. unbind clears the fields
 * and may run only once.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class ContactsView_ViewBinding implements Unbinder {
    private ContactsView target;

    private View addressView;
    private View contactsView;

    public ContactsView_ViewBinding(final ContactsView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and the method in that message.
        view = Utils.findRequiredView(source, R.id.address, "field 'address' and method 'openNavigator'");
        target.address = Utils.castView(view, R.id.address, "field 'address'", TextView.class);
        addressView = view;
        // The debouncing listener drops rapid repeat taps, so they do not each open a confirmation
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openNavigator();
            }
        });
        view = Utils.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'openContacts'");
        target.contacts = Utils.castView(view, R.id.contacts, "field 'contacts'", TextView.class);
        contactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openContacts();
            }
        });
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    public void unbind() {
        ContactsView target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.address = null;
        target.contacts = null;
        target.line = null;

        this.addressView.setOnClickListener(null);
        this.addressView = null;
        this.contactsView.setOnClickListener(null);
        this.contactsView = null;
    }
}
