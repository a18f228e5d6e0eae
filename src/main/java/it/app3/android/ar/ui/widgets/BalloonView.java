/*
 * Renders a point's label into an off-screen bitmap, paints it onto a caller's canvas anchored at
 * a spot and rotated, and reports where its four corners ended up. One inflated layout is reused
 * for every point: drawBalloon first binds the point's name, then renderToBitmap measures, lays
 * out and draws it at its natural size, then the bitmap is placed and freed. The returned
 * PlacedItem pairs the point with the mapped corners, or with null corners if renderToBitmap gives
 * null, so the caller can hit-test taps later.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.eagleeye.EagleEyePoint;
import com.solmevan.arda.R;
import logging.Logger;

public class BalloonView {
	/* PROPERTIES */
	protected static final String TAG = BalloonView.class.getSimpleName();

	/* PROTECTED PROPERTIES */
	protected Paint paint;
	protected View view;
	protected TextView nameLabel;

	/* CLASS PROPERTIES */
	public static class PlacedItem {
		EagleEyePoint item;
		/**
		 * Eight floats as x,y pairs for the top-left, top-right, bottom-right and bottom-left
		 * corners in canvas coordinates after rotation; null while the item has not been drawn.
		 */
		float[] corners;

		public PlacedItem(EagleEyePoint item, float[] corners) {
			super();
			this.item = item;
			this.corners = corners;
		}
	}

	/* CONSTRUCTORS */
	public BalloonView(Context context) {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; the view serves only as a template that is drawn into bitmaps.
		this.view = inflater.inflate(R.layout.ar_balloon, null);

		this.nameLabel = (TextView) this.view.findViewById(R.id.balloon_item_name);
	}

	/* PROTECTED METHODS */
	protected BalloonView.PlacedItem drawBalloon(Canvas canvas, EagleEyePoint eagleItem, int x, int y, float rollAngle) {
		float[] corners = null;
		bindText(eagleItem);

		Bitmap bitmap = renderToBitmap();
		if (bitmap != null) {
			RectF rect = new RectF();
			// The balloon's bottom centre sits on (x, y): a 100x40 bitmap at (200, 300) gives left
			// 150, top 260, right 250, bottom 300 (halves use integer division).
			rect.left = x - bitmap.getWidth() / 2;
			rect.top = y - bitmap.getHeight();
			rect.bottom = y;
			rect.right = x + bitmap.getWidth() / 2;

			corners = new float[] { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0,
					bitmap.getHeight() };

			Matrix mTransition = new Matrix();
			// Rotation pivots on the bitmap's bottom centre and is applied before the translate,
			// so the pivot is in bitmap coordinates; a roll of pi/2 gives no turn, a roll of 0
			// turns it by +90 degrees.
			mTransition.preRotate((float) -Math.toDegrees(rollAngle - (Math.PI / 2)), bitmap.getWidth() / 2, bitmap.getHeight());
			mTransition.postTranslate(rect.left, rect.top);
			canvas.drawBitmap(bitmap, mTransition, paint);
			// Mapping the local corners through the same matrix used for drawing makes them match
			// the pixels actually painted.
			mTransition.mapPoints(corners);
			// A new bitmap is created on every call, so its pixels are released as soon as it has
			// been drawn.
			bitmap.recycle();
		}

		return new BalloonView.PlacedItem(eagleItem, corners);
	}

	protected Bitmap renderToBitmap() {
		// UNSPECIFIED specs let the layout take its natural size; layout must follow measure or
		// draw has no bounds.
		this.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		this.view.layout(0, 0, this.view.getMeasuredWidth(), this.view.getMeasuredHeight());

		Bitmap bitmap = Bitmap.createBitmap(this.view.getMeasuredWidth(), this.view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas viewBmpCanvas = new Canvas(bitmap);
		this.view.draw(viewBmpCanvas);

		return bitmap;
	}

	protected void bindText(EagleEyePoint item) {
		try {
			// Any exception, such as from a null item, is logged and swallowed, so drawing carries
			// on with whatever text the label already held.
			this.nameLabel.setText(item.getName());
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}
}
