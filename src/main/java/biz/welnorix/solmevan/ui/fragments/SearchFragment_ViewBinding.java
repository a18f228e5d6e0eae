/*
 * Connects SearchFragment to its layout. It stores the search field, pager and tab layout in the
 * fragment's fields. It forwards the field's after-text-changed events to afterTextChanged and the
 * pager's page-selected events to onPageSelected. The watcher and the page listener are kept in
 * fields because removing them needs the same instances, which unbind does before clearing the
 * fragment's fields.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.solmevan.arda.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View editTextView;
  /**
   * Kept so unbind can pass this exact instance to removeTextChangedListener.
   */
  private TextWatcher textWatcher;

  private View pagerView;
  private ViewPager.OnPageChangeListener pageChangeListener;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_edittext, "field 'editText' and method 'afterTextChanged'");
    target.editText = Utils.castView(view, R.id.search_edittext, "field 'editText'", EditText.class);
    editTextView = view;
    // Only afterTextChanged is forwarded; the other two callbacks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // The Editable is passed on as a CharSequence, so the fragment sees the field's live
        // content.
        target.afterTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "afterTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.pager, "field 'pager' and method 'onPageSelected'");
    target.pager = Utils.castView(view, R.id.pager, "field 'pager'", ViewPager.class);
    pagerView = view;
    // Only page selection is forwarded; scroll and scroll-state callbacks are ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    // The tab layout has no listener, so unbind only clears its field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.pager = null;
    target.tabLayout = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editTextView = null;
    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;
  }
}
