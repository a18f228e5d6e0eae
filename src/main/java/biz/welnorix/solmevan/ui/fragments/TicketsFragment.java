/*
 * A BaseFragment that only declares a LinearLayout bound to the first_element view.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.widget.LinearLayout;

import biz.welnorix.solmevan.BaseFragment;

import butterknife.BindView;

import com.solmevan.arda.R;

public class TicketsFragment extends BaseFragment {

  @BindView(R.id.first_element)
  LinearLayout linearLayout;

}
