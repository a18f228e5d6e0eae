/*
 * Looks up the extras container and title views by id in the source view and assigns them to
 * ExtraLayout's fields. unbind nulls both fields and throws when called a second time.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class ExtraLayout_ViewBinding implements Unbinder {
    private ExtraLayout target;

    public ExtraLayout_ViewBinding(ExtraLayout target, View source) {
        this.target = target;

        // A missing id, or a view of another type, throws with the field named in the message.
        target.extrasContainer = Utils.findRequiredViewAsType(source, R.id.extras_container, "field 'extrasContainer'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        ExtraLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.extrasContainer = null;
        target.title = null;
    }
}
