/*
 * Shows a full-screen gallery of Extra images passed in the intent, which the user can swipe
 * through, with a dot indicator and a caption under the current picture. onCreate builds the
 * PhotoPagerAdapter from the image list, guide id, language and optional mode, then jumps to a
 * start index if one is given. The page-change callback keeps the caption in step with the page on
 * screen.
 */
package biz.welnorix.solmevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.PhotoPagerAdapter;
import biz.welnorix.solmevan.models.Extra;
import biz.welnorix.solmevan.ui.widget.ImageZoomViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.solmevan.arda.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity extends JecoActivity {

	@BindView(R.id.gallery_view_pager) ImageZoomViewPager galleryPager;
	@BindView(R.id.dots_indicator_layout) CircleIndicator indicator;
	@BindView(R.id.description) TextView description;
	@BindView(R.id.close_button) ImageView closeButton;

	private PhotoPagerAdapter adapter;
	private List<Extra> images;
	private Mode mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		ButterKnife.bind(this);

		setupCloseButton(closeButton);

		final Intent intent = getIntent();
		if (!intent.hasExtra("EXTRA_IMAGES_EXTRA")) {
			finish();
		}
		if (intent.hasExtra("EXTRA_MODE")) {
			mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
		}
		images = (List<Extra>) intent.getSerializableExtra("EXTRA_IMAGES_EXTRA");
		final int idGuide = intent.getIntExtra("EXTRA_ID_GUIDE", 0);
		final String language = intent.getStringExtra("EXTRA_LANGUAGE_GUIDE");
		adapter = new PhotoPagerAdapter(images, idGuide, language, mode);
		galleryPager.setAdapter(adapter);
		// An offscreen limit equal to the page count keeps every page alive once it has loaded.
		// For example, five images give a limit of five pages on each side.
		if (adapter.getCount() > 0) {
			galleryPager.setOffscreenPageLimit(adapter.getCount());
			if (getIntent().getExtras().containsKey("EXTRA_INDEX_IMAGE")) {
				int currentItem = getIntent().getIntExtra("EXTRA_INDEX_IMAGE", 0);
				galleryPager.setCurrentItem(currentItem);
			}
			// This is called directly so the starting page, index 0 or the requested index, gets
			// its caption before any swipe happens.
			onPageSelected(galleryPager.getCurrentItem());
		}
		indicator.setViewPager(galleryPager);
	}

	@OnClick(R.id.close_button)
	void close() {
		finish();
	}

	@OnPageChange(R.id.gallery_view_pager)
	void onPageSelected(int position) {
		// A null or empty name hides the caption area instead of showing an empty box.
		String caption = images.get(position).getName();
		description.setText(caption);
		description.setVisibility(caption != null && caption.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
