/*
 * Binds ReportButton's title field to the report_title view, throwing if that view is missing or
 * is not a TextView; unbind clears it and throws when run again.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class ReportButton_ViewBinding implements Unbinder {
    private ReportButton target;

    public ReportButton_ViewBinding(ReportButton target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
